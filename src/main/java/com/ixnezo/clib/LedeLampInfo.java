/*
 * Holds a lamp's power, mode and r, g, b, cold and l values, and adapts them to the TimerApi
 * interface used by the timer screens. It reports its timers as non-period LED timers, builds new
 * timers seeded from its current values, and forwards state and refresh requests to CLib.
 */
package com.ixnezo.clib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ixnezo.typeapis.TimerApi;
import com.galmevo.airplug.PeriodTimerEditActivity;
import com.galmevo.airplug.SmartSocketAddTimerActivity;

public class LedeLampInfo implements TimerApi {

	public boolean onoff;
	public int modeId;
	public int r;
	public int g;
	public int b;
	public int action;
	public int cold;
	public int l;
		
	public LedeLampTimerInfo[] lampTimers;
	/**
	 * Hands this object and the handle to the native layer and returns its result code.
	 */
	public int LEDECtrState(int handle)
		{
			return CLib.ClLEDECtrState(handle, this);
		}

	@Override
	public DevTimer[] getTimers() {
		return lampTimers;
	}
	@Override
	public PeriodTimer[] getPeriodTimers() {
		return null;
	}

	@Override
	public boolean isPeriodTimer() {
		return false;
	}

	@Override
	public boolean isLedTimer() {
		return true;
	}

	/**
	 * isPeriodTimer is always false here, so this always opens SmartSocketAddTimerActivity. The
	 * bundle stores index under the key "handle", and request code 255 tags the result for the
	 * caller's onActivityResult.
	 */
	@Override
	public void gotoTimerEditPage(Activity curActivity, int index, int switch_id, int dev_type) {
		Intent intent = new Intent();
		Bundle b = new Bundle();
		b.putInt("handle", index);
		b.putInt("id", switch_id);
		b.putInt("style", dev_type);
		intent.putExtras(b);
		if(isPeriodTimer())
		{
			intent.setClass(curActivity, PeriodTimerEditActivity.class);
		}else
		{
			intent.setClass(curActivity, SmartSocketAddTimerActivity.class);
		}
		curActivity.startActivityForResult(intent, 255);
	}

	@Override
	public DevTimer generateTimer() {
		// Copies r, g, b, cold and l into the new timer; action and modeId stay at zero.
		LedeLampTimerInfo t = new LedeLampTimerInfo();
		t.r=r;
		t.g=g;
		t.b=b;
		t.cold=cold;
		t.l=l;
		return t;	
	}

	@Override
	public PeriodTimer generatePeriodTimer() {
		return null;
	}

	@Override
	public String getTimerNextAction(Context ctx, DevInfo devInfo) {
		return "";
	}

	@Override
	public int refreshTimer(int index) {
		return CLib.ClCommUdpRefreshTimer(index);
	}
}
