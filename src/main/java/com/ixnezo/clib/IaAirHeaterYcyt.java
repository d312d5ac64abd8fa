/*
 * Holds the state of a second air heater variant, whose mode and gear numbering differs from
 * IaAirHeater, and maps those codes to the same family of label and image resources. Code 1 is
 * comfort here but sleep in IaAirHeater, so a code must be read together with the class it came
 * from. Gear code 1 is a closed state, and both it and any unknown gear show the appli_no text.
 * The getters only read fields, and nothing here checks ranges when the fields are set.
 */
package com.ixnezo.clib;

import android.content.Context;

import com.galmevo.airplug.R;

public class IaAirHeaterYcyt {
	/**
	 *  -- 当前模式当前档位
	 *  U8 mode            1:舒适 2：速热 3：睡眠 4：节能 5：恒温
	 *  U8 gear            1:关闭 2:第一档 3:第二档 4:第三档
	 *  U8 time_on		             风机剩余运行时间
	 *  U16 time				  	 总剩余时间
	 *  U8 cur_temp          		 当前温度
	 *  U8 set_temp              	 设定温度
	 *  boolean onoff;               当前的开关状态, 可能会在定时器开启后自动打开,
     *   在onoff=false的情况下, 如果mode 变为了非0（0代表无模式），表示后台在计时, 除了发mode=0 没有别的操作可以关闭当前运行的模式
	 */
	public final static int AIRHEATER_YCYT_MODE_COMFOT = 1;
	public final static int AIRHEATER_YCYT_MODE_FASTHOT = 2;
	public final static int AIRHEATER_YCYT_MODE_SLEEP = 3;
	public final static int AIRHEATER_YCYT_MODE_SAVE = 4;
	public final static int AIRHEATER_YCYT_MODE_TEMPER = 5;

	/**
	 * Gear codes start at 1 for the closed state, so the three speed steps are 2 to 4, one higher
	 * than IaAirHeater's gear values.
	 */
	public final static int AIRHEATER_YCYT_GEAR_CLOSE = 1;
	public final static int AIRHEATER_YCYT_GEAR_LOW = 2;
	public final static int AIRHEATER_YCYT_GEAR_MID = 3;
	public final static int AIRHEATER_YCYT_GEAR_HI = 4;
	public int mode;
	public int gear;
	public int time_on;
	public int time;
	public int cur_temp;
	public int set_temp;
	public boolean onoff;

	public IaAirHeaterYcyt() {

	}

	public String getGearDesp(Context context) {
		String str_gear;
		str_gear = context.getString(R.string.appli_no);
		switch (gear) {
			case AIRHEATER_YCYT_GEAR_CLOSE:
				str_gear = context.getString(R.string.appli_no);
				break;
			case AIRHEATER_YCYT_GEAR_LOW:
				str_gear = context.getString(R.string.appli_low);
				break;
			case AIRHEATER_YCYT_GEAR_MID:
				str_gear = context.getString(R.string.appli_mid);
				break;
			case AIRHEATER_YCYT_GEAR_HI:
				str_gear = context.getString(R.string.appli_hi);
				break;
			default:
		}
		return str_gear;
	}

	/**
	 * Falls back to the "no mode" text for 0 or any code outside 1 to 5; code 5 uses the temper
	 * label, which IaAirHeater has no code for.
	 */
	public String getModeDesp(Context context) {
		String str_mode;
		str_mode = context.getString(R.string.appli_airheater_mode_no);
		switch (mode) {
			case AIRHEATER_YCYT_MODE_COMFOT:
				str_mode = context.getString(R.string.appli_airheater_mode_comfot);
				break;
			case AIRHEATER_YCYT_MODE_FASTHOT:
				str_mode = context.getString(R.string.appli_airheater_mode_fasthot);
				break;
			case AIRHEATER_YCYT_MODE_SLEEP:
				str_mode = context.getString(R.string.appli_airheater_mode_sleep);
				break;
			case AIRHEATER_YCYT_MODE_SAVE:
				str_mode = context.getString(R.string.appli_airheater_mode_save);
				break;
			case AIRHEATER_YCYT_MODE_TEMPER:
				str_mode = context.getString(R.string.appli_airheater_mode_temper);
				break;
		}
		return str_mode;
	}

	/**
	 * Same image mapping as IaAirHeater, plus appli_air_heater_temper for code 5; unknown codes
	 * give plug_rest.
	 */
	public int getModeImg() {
		int ret = R.drawable.plug_rest;
		switch (mode) {
			case AIRHEATER_YCYT_MODE_SLEEP:
				ret = R.drawable.appli_air_heater_sleep;
				break;
			case AIRHEATER_YCYT_MODE_SAVE:
				ret = R.drawable.appli_air_heater_save;
				break;
			case AIRHEATER_YCYT_MODE_FASTHOT:
				ret = R.drawable.appli_air_heater_quick;
				break;
			case AIRHEATER_YCYT_MODE_COMFOT:
				ret = R.drawable.appli_air_heater_comfort;
				break;
			case AIRHEATER_YCYT_MODE_TEMPER:
				ret = R.drawable.appli_air_heater_temper;
				break;
			default:
		}
		return ret;
	}
}
