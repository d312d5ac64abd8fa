/*
 * Plain data holder for a host's on/off flag, mode, three setting temperatures, an hour and
 * minute, and timers, plus mode codes and bounds for heat and cold setting temperatures.
 */
package com.ixnezo.clib;

public class KxmHost {

	public static final byte KXM_MODE_WATER = 0;
	public static final byte KXM_MODE_HEAT = 1;
	public static final byte KXM_MODE_COLD = 2;
	
	public static final int KXM_HEAT_TEMP_MIN = 20;
	public static final int KXM_HEAT_TEMP_MAX = 55;
	public static final int KXM_COLD_TEMP_MIN = 10;
	public static final int KXM_COLD_TEMP_MAX = 30;
	
	public boolean on_off;
	public byte mode;
	public byte hot_water_setting_temp;
	public byte hot_setting_temp;
	public byte cold_setting_temp;
	public byte t_hour;
	public byte t_min;
	public KxmTimer[] timer;
	
}
