/*
 * Turns a matched air conditioner code state into a one-line readable summary built from Android
 * string resources. getCodeInfoString appends power, mode, an optional temperature and fan speed,
 * with two spaces after each of the first parts.
 */
package com.ixnezo.clib;

import android.content.Context;

import com.galmevo.airplug.R;

public class AirPlugMatchCodeInfo {

	public boolean is_on ;
//  工作模式定义: 0自动 1制冷 2抽湿 3送风 4制热
//  风速定义: 0自动 1高 2中 3低
	
	public int mode ;
	public int temp ;
	public int fan ;
	public int fan_dir ;
	public int key;
	public int c_id;
	
	/**
	 * The stored temp is an offset from 16 degrees, so a stored 8 is shown as 24.
	 */
	public static final int JUST_TEMP = 16;//  比用户看到的少16度
	
	public String getCodeInfoString(Context context){
		int iTemp = temp + JUST_TEMP;
		
		StringBuffer sbuffer = new StringBuffer();

		// 开关机
		boolean bShowiTemp = false;
		int detailID = 0;
		String tmp_space = "  ";
		if (is_on) {
			detailID = R.string.plug_power_on;
		} else {
			detailID = R.string.v3_board_power_down;// 关闭
		}
		
		sbuffer.append(context.getString(detailID)).append(tmp_space);

		// 模式
		switch (mode) {
		case AirPlug.CL_AC_MODE_AUTO:// 自动
			detailID = R.string.eq_air_btn_auto;
			bShowiTemp = true;
			break;
		case AirPlug.CL_AC_MODE_COLD:// 制冷
			detailID = R.string.eq_air_btn_cold;
			bShowiTemp = true;
			break;
		case AirPlug.CL_AC_MODE_AREFACTION:// 抽湿
			detailID = R.string.eq_air_btn_hum;
			bShowiTemp = false;
			break;
		case AirPlug.CL_AC_MODE_WIND:// 送风
			detailID = R.string.eq_air_btn_wind;
			bShowiTemp = false;
			break;
		case AirPlug.CL_AC_MODE_HOT:// 制热
			detailID = R.string.eq_air_btn_hot;
			bShowiTemp = true;
			break;
		default:
			detailID = R.string.eq_air_btn_auto;
			break;
		}
		sbuffer.append(context.getString(detailID)).append(tmp_space);
		
		// 温度
		if (bShowiTemp) {
			// Pads single-digit values with two extra spaces so they line up with two-digit ones;
			// with the +16 offset, this only happens for stored temps from -16 to -7.
			if (iTemp < 10 && iTemp >= 0 )
				sbuffer.append(tmp_space);// 个位数补空格对齐
			sbuffer.append(iTemp)
					.append(context.getString(R.string.temp_unit_centi))
					.append(tmp_space);
		}

		// 风速
		switch (fan) {
		case AirPlug.CL_AC_WIND_AUTO:
			detailID = R.string.appli_fan_gear_center_auto;
			break;
		case AirPlug.CL_AC_WIND_HIGH:
			detailID = R.string.appli_fan_gear_center_hi;
			break;
		case AirPlug.CL_AC_WIND_MIDD:
			detailID = R.string.appli_fan_gear_center_mid;
			break;
		case AirPlug.CL_AC_WIND_LOW:
			detailID = R.string.appli_fan_gear_center_low;
			break;

		default:
			detailID = R.string.appli_fan_gear_center_auto;
			break;
		}
		sbuffer.append(context.getString(detailID));
		
		
		return sbuffer.toString();
	}
	
	
	
	
}
