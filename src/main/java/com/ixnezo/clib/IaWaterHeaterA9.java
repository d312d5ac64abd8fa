/*
 * Holds a water heater's reported state and maps its mode and fire level to localized labels. The
 * state is a mode code, valve, pump and fire flags unpacked one per bit from the layout below, and
 * temperature values. Each getter defaults to its first label, so unknown codes show as auto mode
 * or no fire.
 */
package com.ixnezo.clib;

import android.content.Context;

import com.galmevo.airplug.R;

public class IaWaterHeaterA9 {

	/**
	 * Mode codes 1 to 5 read by getMode; 0 is not listed and shows the auto label.
	 */
	public final static int WATTER_A9_MODE_AUTO = 1;
	public final static int WATTER_A9_MODE_BATH = 2;
	public final static int WATTER_A9_MODE_DISHES = 3;
	public final static int WATTER_A9_MODE_VWGE = 4;
	public final static int WATTER_A9_MODE_CLOTHES = 5;
	
	/**
	 * The layout below gives fire_level two bits, so each of its possible values, 0 to 3, has a
	 * constant here.
	 */
	public final static int WATTER_A9_FIRE_NO = 0;
	public final static int WATTER_A9_FIRE_LEFT = 1;
	public final static int WATTER_A9_FIRE_RIGHT = 2;
	public final static int WATTER_A9_FIRE_ALL = 3;


	public int mode;

	/*
	 * U32 is_t1:1;//当前处于区间t1
	 * U32 is_t2:1;//当前处于区间t2
	 * U32 is_first:1;//当前是否首次到达区间
	 * U32 water_on:1;//当前进水阀开否
	 * U32 wind_on:1;//当前进风阀开否
	 * U32 large_on:1;//当前大泵是否打开
	 * U32 little_on:1;//当前小泵是否打开
	 * U32 fire_on:1;//当前火是否打开
	 * U32 fire_level:2;//当前火级
	 */

	public boolean is_t1;//当前处于区间t1
	public boolean is_t2;//当前处于区间t2
	public boolean is_first;//当前是否首次到达区间
	public boolean water_on;//当前进水阀开否
	public boolean wind_on;//当前进风阀开否
	public boolean large_on;//当前大泵是否打开
	public boolean little_on;//当前小泵是否打开
	public boolean fire_on;//当前火是否打开
	/**
	 * Unpacked from the two-bit fire_level field of the layout above; getFireMode maps it to text.
	 */
	public int  fire_level;


	public int count;
	public int gas;
	public int temp_current;
	public int temp_set;

	/**
	 * Level 0 and any value outside 0 to 3 both give the no-fire text, because that string is set
	 * before the switch.
	 */
	public String getFireMode(Context context) {
		String fire_mode = context.getString(R.string.appli_water_a9_fire_no);
		switch (fire_level) {
			case WATTER_A9_FIRE_NO:
				fire_mode = context.getString(R.string.appli_water_a9_fire_no);
				break;
			case WATTER_A9_FIRE_LEFT:
				fire_mode = context.getString(R.string.appli_water_a9_fire_left);
				break;
			case WATTER_A9_FIRE_RIGHT:
				fire_mode = context.getString(R.string.appli_water_a9_fire_right);
				break;
			case WATTER_A9_FIRE_ALL:
				fire_mode = context.getString(R.string.appli_water_a9_fire_all);
				break;
			default:
		}
		return fire_mode;
	}

	public String getMode(Context context) {
		String str_mode = context.getString(R.string.appli_water_a9_mode_auto);
		switch (mode) {
			case WATTER_A9_MODE_AUTO:
				str_mode = context.getString(R.string.appli_water_a9_mode_auto);
				break;
			case WATTER_A9_MODE_BATH:
				str_mode = context.getString(R.string.appli_water_a9_mode_bath);
				break;
			case WATTER_A9_MODE_DISHES:
				str_mode = context.getString(R.string.appli_water_a9_mode_dishes);
				break;
			case WATTER_A9_MODE_VWGE:
				str_mode = context.getString(R.string.appli_water_a9_mode_vwge);
				break;
			case WATTER_A9_MODE_CLOTHES:
				str_mode = context.getString(R.string.appli_water_a9_mode_cloth);
			default:
		}
		return str_mode;
	}

}
