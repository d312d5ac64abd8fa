/*
 * Plain state holder for the bath heater, with one helper that reports whether any switchable
 * function is on.
 */
package com.ixnezo.clib;

/**
 * State of the bath heater: heating (onoff), anion, light, ventilation, drying, the wind
 * level (0 off, 1 weak, 2 strong) and the timer in minutes.
 */
public class IaBathHeaterAupu {
	public boolean onoff;//取暖
	public boolean anion;//负离子
	public boolean light;//照明
	public boolean ventilat;//换气
	public boolean dry;//干燥
	public int wind;//风力
	public int timer;//定时，分钟

	/**
	 * True while any function runs, so the power key has something to switch off.
	 */
	public boolean isPowerEnable(){
		// wind and timer are not checked, so a nonzero wind alone does not make this true.
		return onoff || anion || light || ventilat || dry;
	}
}
