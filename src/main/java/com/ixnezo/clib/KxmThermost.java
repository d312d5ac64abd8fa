/*
 * Thermostat state; mode, fan_speed and setting_temp are Java bytes, so values above 127 read back
 * negative.
 */
package com.ixnezo.clib;

/**
 * State of a thermostat (device_info of its CommUdpInfo).
 */
public class KxmThermost {
	public boolean onoff;//开关
	public byte mode;//模式
	public byte fan_speed;//风速
	public byte setting_temp;//设置温度
	public float room_temp;//室温
	public boolean energy_cons;//节能
}
