/*
 * Adapts DevTimer to air-plug timers: del and modify call the native air-plug timer functions, and
 * the description methods return localized power-on and power-off labels prefixed with a space.
 */
package com.ixnezo.clib;

import android.content.Context;

import com.galmevo.airplug.R;

public class AirplugTimer extends DevTimer {

	@Override
	public int del(int dev_handle) {
		// The timer id is narrowed to a byte for the native call.
		return  CLib.ClSaAirDeleteTimer(dev_handle , (byte)id);
	}

	@Override
	public int modify(int dev_handle) {
		
		return  CLib.ClSaAirModifyTimer(dev_handle , this);
	}

	@Override
	public String getOnDesc(Context ctx) {
		return new StringBuffer(" ").append(ctx.getString(R.string.timer_poweron)).toString();
	}

	@Override
	public String getOffDesc(Context ctx) {
		return new StringBuffer(" ").append(ctx.getString(R.string.timer_poweroff)).toString();
	}

	@Override
	public String getEditOnDesc(Context mContext) {
		return new StringBuffer(" ").append(mContext.getString(R.string.open_air_condition)).toString();
	}

	@Override
	public String getEditOffDesc(Context mContext) {
		return new StringBuffer(" ").append(mContext.getString(R.string.close_air_condition)).toString();
	}
	
}
