/*
 * Three flags that say how the learned remote codes relate for on/off and for fan speed.
 */
package com.ixnezo.clib;

/**
 * Remote control adjustments of an air plug.
 */
public class WkParamAdjust {
	public boolean is_same_onoff_code;//开关同码
	public boolean is_same_fan;//风速同码
	public boolean is_fan_speed_opposite;//风速相反
}
