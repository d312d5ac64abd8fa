/*
 * Holds one unit's settings (power, mode, temperature, wind speed and direction, sleep, swing,
 * assist), its temperature, electrical and compressor readings, fault and protection bytes, and a
 * timer. It also defines the code tables for those settings. getInfoPrint renders only part of
 * this state as text.
 */
package com.ixnezo.clib;

public class MoonRabbit {
	
	public final static byte FALSE = 0;
	public final static byte ON = 1;

	/**
	 * Bounds for the temperature setting, 16 to 31; nothing in this class clamps tmp to them.
	 */
	public final static byte TMP_SET_MIN = 16,TMP_SET_MAX = 31;

	public final static int YT_TYPE_DP = 0;
	public final static int YT_TYPE_GJ = 1;
	public final static int YT_TYPE_BP = 2;

	/**
	 * Action codes 0 to 7, one for each setting field: power, mode, temperature, wind speed, wind
	 * direction, assist, sleep and swing.
	 */
	public static final int YT_ACTION_ONOFF = 0;
	public static final int YT_ACTION_MODE = 1;
	public static final int YT_ACTION_TMP = 2;
	public static final int YT_ACTION_WINDSPEED = 3;
	public static final int YT_ACTION_WINDDIR = 4;
	public static final int YT_ACTION_ELEASSIST = 5;
	public static final int YT_ACTION_SLEEP = 6;
	public static final int YT_ACTION_SWING = 7;
	
	public static final byte YT_MODE_AUTO = 0,YT_MODE_COOL = 1,YT_MODE_AREFACTION = 2,YT_MODE_WIND=3,YT_MODE_HOT = 4;
	public static final byte YT_WIND_SPEED_AUTO = 0,YT_WIND_SPEED_ONE=1,YT_WIND_SPEED_TWO =2,YT_WIND_SPEED_THREE=3;
	public static final byte YT_WIND_DIR_AUTO = 0 ,YT_WIND_DIR_ONE = 1,YT_WIND_DIR_TWO = 2,YT_WIND_DIR_THREE = 3,YT_WIND_DIR_FOUR = 4, YT_WIND_DIR_FIVE = 5;
	/**
	 * Swing codes are int while the swing field is a byte, so storing one needs a cast.
	 */
	public static final int YT_SWING_OFF = 0,YT_SWING_LEFTRIGHT=1,YT_SWING_UPDOWN=2;

	
	/**
	 * onoff holds FALSE or ON; mode, wind_speed and wind_dir take the matching YT_ byte codes
	 * above.
	 */
	public byte onoff;	
	public byte mode;
	public byte	tmp;
	public byte wind_speed;
	public byte wind_dir;

	public byte sleep;
	public byte swing;
	public byte ele_assist;

	public short wind_real_spee;
	public byte	room_tmp;
	public byte extern_wind_onoff;
	public byte extern_tmp;

	public byte exhaust_tmp;
	public byte ipm_tmp;
	public byte inner_tmp;
	public byte outside_tmp;


	public byte down_reboot;
	public byte ele_hot;
	public byte four_valve;

	public byte heat_defrost;
	public byte sys_type;
	public byte	compressor_onoff;
	public short compressor_cur;
	public short extern_ac_val;
	public short extern_ac_cur;
	public short dc_busway_val;
	
	public short compressor_freq;
	public int	 ele_total;
	public short compressor_work_hours;
	
	public byte  fault_b2;
	public byte  protect_b13;
	public byte	 fault_b12;
	public byte	 protect_b14;
	public MoonRabbiTimer timer;

	/**
	 * One-line debug text covering the settings, room and external temperatures, and the two fault
	 * and two protection bytes. Sensor, compressor and electrical readings and the timer are left
	 * out, and byte values print as signed decimals.
	 */
	public String getInfoPrint()
	{
		return "mooninfo onoff: " + onoff + ", mode: " +  mode + ", tmp: " + tmp 
				+ ", wind_speed: " + wind_speed +", wind_dir: " + wind_dir 
				+ ", sleep: " + sleep + ", swing: " + swing + ", ele_assist: " + ele_assist 
				+ ", room_tmp: " + room_tmp +", extern_tmp: "  + extern_tmp
				+ ", fault_b2: " + fault_b2 +", fault_b12: "  + fault_b12
				+ ", protect_b13: " + protect_b13 +", protect_b14: "  + protect_b14;
	}
}
