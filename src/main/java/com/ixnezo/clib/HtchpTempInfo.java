/*
 * Plain int holder for heat pump readings and work totals; nothing here converts them, so readers
 * apply the offset of 30 to the five temperature fields themselves.
 */
package com.ixnezo.clib;

/**
 * Temperatures and work figures of a heat pump; temperatures are offset by 30.
 */
public class HtchpTempInfo {
	public int inwater_temp;//进水温度
	public int outwater_temp;//出水温度
	public int env_temp;//环境温度
	public int coil_temp;//盘管温度
	public int tankbottom_temp;//水箱温度
	public int heat_capacity;//制热量
	public int heat_time;//制热时间
	public int saving_power;//节省电量
}
