/*
 * A device timer: del and modify send this timer's id or the whole object to CLib for the given
 * device type, and its descriptions are power labels with a leading space.
 */
package com.ixnezo.clib;

import android.content.Context;

import com.galmevo.airplug.R;

public class UdpTimer extends DevTimer{
	public int del(int devtype)
	{
		return CLib.ClCommUdpTimerDel(devtype,id);
	}

	public int modify(int devtype)
	{
		return CLib.ClCommUdpTimerSet(devtype,this);
	}


	@Override
	public String getOnDesc(Context cont)
	{
		return " "+cont.getString(R.string.timer_poweron);
	}
	
	@Override
	public String getOffDesc(Context cont)
	{
		return " "+cont.getString(R.string.timer_poweroff);
	}
}
