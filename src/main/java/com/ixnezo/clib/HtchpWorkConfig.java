/*
 * Plain holder of heat pump work parameters, set field by field before they are sent.
 */
package com.ixnezo.clib;

/**
 * Work parameters of a heat pump, sent by CLib.ClTbSetWorkParam.
 */
public class HtchpWorkConfig {
	public int fan_mode;//风机模式
	public int return_diff_temp;//回差温度
	public int heat_defrost_circle;//除霜周期
	public int start_heat_defrost_temp;//进入除霜温度
	public int stop_heat_defrost_temp;//退出除霜温度
	public int stop_heat_defrost_time;//退出除霜时间
	public boolean return_cold_switch;//回水开关
	/**
	 * A Java byte, so values above 127 read back negative.
	 */
	public byte eheat_value;//电加热
	public int backlight_delay_time;//背光延时
	public int sysfunc;//系统功能，bit0~bit3
}
