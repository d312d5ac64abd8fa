/*
 * Per-pump state; water_box_temp is a float, unlike the int temperatures of the Htchp classes.
 */
package com.ixnezo.clib;

/**
 * State of one pump of a heat pump system.
 */
public class KxmStat {
	public boolean is_online;//是否在线
	public boolean sensor_water_box_fault;//水箱温度传感器故障
	public float water_box_temp;//水箱温度
}
