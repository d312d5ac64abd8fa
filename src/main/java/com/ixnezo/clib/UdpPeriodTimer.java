/*
 * A repeating timer for a device addressed by device type. del sends only this timer's id to CLib,
 * and modify sends the whole object. The description methods and getTempStr build UI labels from
 * string resources and from the min_temp and max_temp fields.
 */
package com.ixnezo.clib;

import android.content.Context;

import com.ixnezo.utils.MyUtils;
import com.galmevo.airplug.R;

public class UdpPeriodTimer extends PeriodTimer {
	public byte min_temp;
	public byte max_temp;
	public int del(int devtype)
	{

		return CLib.ClCommUdpPeriodTimerDel(devtype,id);

	}

	public int modify(int devtype)
	{
		// An ext_data_type of zero means no extension data. Any other value goes through the
		// extended setter, with null as its third argument.
		if (ext_data_type == 0){
			return CLib.ClCommUdpPeriodTimerSet(devtype,this);
		}else {
			return CLib.ClCommUdpExtPeriodTimerSet(devtype,this,null);
		}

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
	
	@Override
	public String getPeriodEditOnDesc(Context cont)
	{
		return " "+cont.getString(R.string.airplug_on_time);
	}
	
	@Override
	public String getPeriodEditOffDesc(Context cont)
	{
		return " "+cont.getString(R.string.airplug_off_time);
	}
	
	public String getTempStr(Context cont)
	{
		StringBuffer str = new StringBuffer();
		str.append(String.valueOf(MyUtils.getDisplayTemp(cont, min_temp)));
		str.append("-");
		str.append(String.valueOf(MyUtils.getDisplayTemp(cont, max_temp)));
		str.append(MyUtils.getTempUintString(cont));
		return str.toString();
	}
}
