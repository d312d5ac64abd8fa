/*
 * Describes an RF door magnet slave for the device list. It has the same structure as the door
 * lock type but shows guard and door state only. When the base description is null, it looks up
 * the Slave for the device handle and reads its RFDoorMagnetState. Setting power is reported as
 * unsupported by both isSupportSetPower and setPower.
 */
package com.ixnezo.devtype;

import android.content.Context;
import android.os.Bundle;

import com.ixnezo.clib.DevInfo;
import com.ixnezo.clib.RFDoorMagnetInfo;
import com.ixnezo.clib.RFDoorMagnetState;
import com.ixnezo.clib.Slave;
import com.ixnezo.common.UIHelper;
import com.ixnezo.common.UserManager;
import com.ixnezo.utils.Config;
import com.galmevo.airplug.BaseActivity;
import com.galmevo.airplug.CLibApplication;
import com.galmevo.airplug.R;

import java.util.ArrayList;

public class RFDoorMagnetDev extends RFSlaveDev {

	public RFDoorMagnetDev(int[] dev_types, ArrayList<String> icons) {
		super(dev_types, icons);
	}

	protected RFDoorMagnetDev(int[] dev_types, int[][] ext_dev_type, ArrayList<String> icons) {
		super(dev_types, ext_dev_type, icons);
	}
	

	public int getGroupTitleRid()
	{
		return R.string.slave_magnet;
	}
	
	public int getDevIconRid()
	{
		return R.drawable.img_rf_door_magnet;
	}
	
	public void gotoControlPage(BaseActivity curActivity, Bundle b)
	{
		UIHelper.showMagneticControlPage(curActivity, b);
	}
	
	public int getCategoryColor(Context ctx)
	{
		return ctx.getResources().getColor(R.color.main_color);
	}
	
	public boolean isSupportSetPower()
	{
		return false;
	}
	
	public String getDevDescText(Context ctx, DevInfo dev)
	{
		String result = super.getDevDescText(ctx, dev);
		if(result == null)
		{
			RFDoorMagnetState stat = getDoorMagnetState(dev);
			if (stat != null) {
				// Guard state comes first, then door state after four spaces. The door part reuses
				// the gate lock open and close strings.
				StringBuffer buffer = new StringBuffer();
				if (stat.is_guard) {
					buffer.append(ctx.getString(R.string.guard_open));
				} else {
					buffer.append(ctx.getString(R.string.guard_close));
				}
				if (stat.is_door_open) {
					buffer.append("    ").append(ctx.getString(R.string.gatelock_open_state));
				} else {
					buffer.append("    ").append(ctx.getString(R.string.gatelock_close_state));
				}
				
				result = buffer.toString();
			}else{
				// Reached when the slave is missing, has no rfdev, or is not of RF type 3.
				result = ctx.getString(R.string.sys_dev_state_online);
			}
		}
		return result;
	}
	
	public boolean setPower(DevInfo dev, boolean power)
	{
		return false;
	}
	
	public int getPowerStat(DevInfo dev)
	{
		return 0;
	}
	
	private RFDoorMagnetState getDoorMagnetState(DevInfo dev) {
		int handle = dev.handle;
		
		// The handle plus the phone-user flag from Config select the Slave. Its private data is
		// cast to RFDoorMagnetInfo only once dev_type is 3.
		Slave slave = (Slave) UserManager.getObjByHandle(handle,
				Config.getInstance(CLibApplication.getAppContext()).getAirPlugIsPhoneUser());
		// RF sub-type 3: door magnet
		if (slave != null && slave.rfdev != null && slave.rfdev.dev_type == 3) {
			return ((RFDoorMagnetInfo) slave.rfdev.dev_priv_data).stat;
		}
		return null;
	}
}
