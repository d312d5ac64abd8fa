/*
 * A period timer for the plug: delete and save go to the native period-timer calls with the device
 * handle and id. Each label has a leading space, and the edit labels use the on-time and off-time
 * strings.
 */
package com.ixnezo.clib;

import android.content.Context;

import com.galmevo.airplug.R;

public class EplugPeriodTimer extends PeriodTimer
{
	@Override
	public int del(int devHandle)
	{
		return CLib.ClEbPeriodTimerDel(devHandle, id);
	}

	@Override
	public int modify(int devHandle)
	{
		return CLib.ClEbPeriodTimerSet(devHandle, this);
	}

	@Override
	public String getOnDesc(Context ctx)
	{
		return " " + ctx.getString(R.string.state_on);
	}

	@Override
	public String getOffDesc(Context ctx)
	{
		return " " + ctx.getString(R.string.state_off);
	}

	@Override
	public String getPeriodEditOnDesc(Context ctx)
	{
		return " " + ctx.getString(R.string.eplug_on_time);
	}

	@Override
	public String getPeriodEditOffDesc(Context ctx)
	{
		return " " + ctx.getString(R.string.eplug_off_time);
	}
}
