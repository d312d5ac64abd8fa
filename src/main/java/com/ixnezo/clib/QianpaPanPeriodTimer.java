/*
 * Extends PeriodTimer with the extra fields a pot timer carries and routes deletion and
 * modification to CLib's UDP period-timer calls. del sends only the inherited id. modify passes
 * this object twice, as both the base timer and the extension object, so the native side receives
 * the fields below along with the timer.
 */
package com.ixnezo.clib;

import android.content.Context;

import com.galmevo.airplug.R;

public class QianpaPanPeriodTimer extends PeriodTimer {
	public int cook_id;//对应的菜谱id
	public int cook_time;
	public int warm_temp;//保温的温度
	public int hot_degress;
	public int cooking_mode;
	public int microswitch;

	public static final int UDP_TIMER_TYPE_QIANPA_POT		= 4;

	@Override
	public int del(int dev_handle) {
		return CLib.ClCommUdpPeriodTimerDel(dev_handle, id);
	}


	@Override
	public int modify(int dev_handle) {
		return CLib.ClCommUdpExtPeriodTimerSet(dev_handle, this, this);
	}

	@Override
	public String getOnDesc(Context ctx) {
		return " "+ctx.getString(R.string.timer_poweron);
	}

	@Override
	public String getOffDesc(Context ctx) {
		return " "+ctx.getString(R.string.timer_poweroff);
	}

	@Override
	public String getPeriodEditOnDesc(Context ctx) {
		return " "+ctx.getString(R.string.airplug_on_time);

	}

	@Override
	public String getPeriodEditOffDesc(Context ctx) {
		return " "+ctx.getString(R.string.airplug_off_time);
	}
}
