/*
 * Lamp timer that adds action, mode and r, g, b, cold and l fields to AirplugTimer. Delete and
 * modify go to CLib with the handle, and the on/off descriptions are string resources prefixed
 * with a space.
 */
package com.ixnezo.clib;

import android.content.Context;

import com.galmevo.airplug.R;

public class LedeLampTimerInfo extends AirplugTimer {

	
	public int action;
	public int modeId;
	public int r;
	public int g;
	public int b;
	public int cold;
	public int l;
	@Override
	public int del(int handle) {
		// id is inherited and selects which timer on the handle is deleted.
		return  CLib.ClLEDECtrDeleteTimer(handle,id);
		
	}

	@Override
	public int modify(int handle) {
		return CLib.ClLEDECtrTimer(handle,this);
	}

	@Override
	public String getOnDesc(Context ctx) {
		return " "+ctx.getString(R.string.lede_timer_set_power_on);
	}

	@Override
	public String getOffDesc(Context ctx) {
		return " "+ctx.getString(R.string.lede_timer_set_power_off);
	}

}
