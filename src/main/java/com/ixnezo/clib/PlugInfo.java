/*
 * Plain plug state: on or off, scaled power figures, the next timed action and the timer list.
 */
package com.ixnezo.clib;

/**
 * State of a plug: power figures, timers and the next action.
 */
public class PlugInfo {
	public boolean is_on;//开关
	public int voltage;//电压 V
	/**
	 * Scaled units: current 15 means 1.5 A, and electric_total 1234 means 12.34 kWh.
	 */
	public int current;//电流 0.1A
	public int electric_total;//总电量 0.01度
	public int electric_section;//阶段电量 0.01度
	public int section_begin_time;//阶段开始时间，秒
	public boolean next_on;//下次动作是开
	public int next_minute;//距下次动作，分钟
	public PlugTimer timer[];
}
