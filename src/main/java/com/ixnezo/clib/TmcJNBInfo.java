/*
 * Holds a thermostat's work state, temperatures, hold times, vacation settings and schedule as
 * public ints. Its static setters each forward their arguments unchanged to one CLib call and
 * return that call's int result.
 */
package com.ixnezo.clib;

public class TmcJNBInfo {
	/**
	 * Temperature bounds; none of the setters below check against them.
	 */
	public static final int JNB_TEMP_MAX=30;
	public static final int JNB_TEMP_MIN=5;
	
	public static final int JT_MODE_OFF=0;
	public static final int JT_MODE_DEFORST=1;
	public static final int JT_MODE_HOLD_COMFORTABLE=2;
	public static final int JT_MODE_HOLD_ECONOMY=3;
	public static final int JT_MODE_AUTO=4;
	public static final int JT_MODE_HOLIDAY=5;
	/**
	 * One above the highest mode value, since modes 0 to 5 are defined.
	 */
	public static final int JT_MODE_MAX=6;
	
	
	/**
	 * onoff mode  comfort_hold_time economic_hold_time vacation_days
	 * vacation_remain_days comfort_temperaute economic_temperature vacation_temperature
	 */
	public int work_status;
	public int env_temperature;
	public int temp_temperature;
	public int comfort_hold_time;
	public int economic_hold_time;
	public int vacation_days;
	public int vacation_remain_days;
	public int comfort_temperaute;
	public int economic_temperature;
	public int vacation_temperature;
	public int scheduler[];

	public static int SetTmcOnoff(int hand,boolean on){
		return CLib.ClCtrlTmcJNBOnoff(hand, on);
	}
	
	public static int SetTmcMode(int hand,int mode)
	{
		return CLib.ClCtrlTmcJNBMode(hand, mode);
	}
	
	public static int SetTmcTemp(int hand,int temp){
		return CLib.ClCtrlTmcJNBTemp(hand, temp);
	}
	
	/**
	 * The time array is handed to ClCtrlTmcJNBScheduler as is, with no length or null check here.
	 */
	public static int SetTmcScheduler(int hand,int[] time){
		return CLib.ClCtrlTmcJNBScheduler(hand, time);
	}
	
	public static int SetTmcParam(int hand,int cf,int eco){
		return CLib.ClCtrlTmcJNBParam(hand, cf, eco);
	}
	
	public static int SetTmcHolidaydays(int hand,int days,int temp){
		return CLib.ClCtrlTmcJNBHolidaydays(hand, days, temp);
	}
	
	public static int SetTmcHoldTime(int hand,int type,int minute){
		return CLib.ClCtrlTmcJNBHoldTime(hand, type, minute);
	}
}
