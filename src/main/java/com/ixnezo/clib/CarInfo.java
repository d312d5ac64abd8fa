/*
 * Plain holder of the car plug's state; debug_info must be split on spaces to read.
 */
package com.ixnezo.clib;

/**
 * State of the car air plug (device_info of its CommUdpInfo).
 */
public class CarInfo {
	public boolean on;//空调开关
	public int temp;//车内温度
	public int on_keep_time;//空调开启时长，分钟
	public String debug_info;//调试信息，空格分隔
	public CarAlarm car_alarm[];//报警记录
}
