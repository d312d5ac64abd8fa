/*
 * Describes an RF switch slave for the device list. It offers no power control: setPower is always
 * false and getPowerStat is always 0. It falls back to the online text when the base description
 * is null, and opens its control page by handle.
 */
package com.ixnezo.devtype;

import android.content.Context;
import android.os.Bundle;

import com.ixnezo.clib.DevInfo;
import com.ixnezo.common.UIHelper;
import com.galmevo.airplug.BaseActivity;
import com.galmevo.airplug.R;

import java.util.ArrayList;

public class RFDHXSwitchDev extends RFSlaveDev {

	protected RFDHXSwitchDev(int[] dev_types, ArrayList<String> icons) {
		super(dev_types, icons);
	}

	protected RFDHXSwitchDev(int[] dev_types, int[][] ext_dev_type, ArrayList<String> icons) {
		super(dev_types, ext_dev_type, icons);
	}
	
	public boolean setPower(DevInfo dev, boolean power)
	{
		return false;
	}
	
	public int getPowerStat(DevInfo dev)
	{
		return 0;
	}
	
	public String getDevDescText(Context ctx, DevInfo dev)
	{
		
		String result = super.getDevDescText(ctx, dev);
		if(result == null)
		{
			result = ctx.getString(R.string.sys_dev_state_online);
		}
		return result;
	}
	
	public void gotoControlPage(BaseActivity curActivity, Bundle b)
	{
		// A Bundle without "handle" passes 0 to the control page.
		int handle = b.getInt("handle", 0);	
		UIHelper.showDHXSwitchControlPage(curActivity, handle);
	}
	
	public int getCategoryColor(Context ctx)
	{
		return ctx.getResources().getColor(R.color.purple);
	}
	
	
	public int getDevIconRid()
	{
		return R.drawable.rf_sf_switch_ic;
	}
	
}
