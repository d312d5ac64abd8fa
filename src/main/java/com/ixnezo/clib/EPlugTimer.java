/*
 * A plain plug timer: delete and save go to native calls with the device handle, and the on and
 * off labels are the state strings with a leading space.
 */
package com.ixnezo.clib;

import android.content.Context;

import com.galmevo.airplug.R;

public class EPlugTimer extends DevTimer
{
	@Override
    public int del(int devHandle)
	{
		return CLib.ClEbTimerDel(devHandle, id);
	}
	@Override
    public int modify(int devHandle)
	{
		return CLib.ClEbTimerSet(devHandle, this);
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
}
