/*
 * Plain air cleaner state; temp is in tenths of a degree, so 235 means 23.5 degrees.
 */
package com.ixnezo.clib;

/**
 * State of an air cleaner appliance.
 */
public class IaAirCleaner {
	public boolean onoff;//开关
	public int speed;//风速
	public int timer;//定时，分钟
	public boolean ultra;//紫外线
	public boolean anion;//负离子
	public int pm25;
	public int power;//功率 W
	public int temp;//温度，0.1度
	public int rh;//湿度 %
}
