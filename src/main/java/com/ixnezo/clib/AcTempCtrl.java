/*
 * Plain field holder for one thermostat rule; week uses one bit per day, so 0x7F selects all seven
 * days.
 */
package com.ixnezo.clib;

/**
 * Smart thermostat control of an air plug: keeps the room between temp_min and temp_max
 * from begin_hour to end_hour on the days set in week.
 */
public class AcTempCtrl {
	public boolean enable;//是否启用
	public byte mode;//1 制热 0 制冷
	public byte temp_min;//最低温度
	public byte temp_max;//最高温度
	public byte week;//星期，bit0~bit6
	public byte begin_hour;//开始时间
	public byte end_hour;//结束时间
}
