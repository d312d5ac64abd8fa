/*
 * Describes an RF door lock slave for the device list. Its description is used only when the base
 * class returns null. It is built from the RFDoorLockState found by looking up the Slave for the
 * device handle. Power control is not offered.
 */
package com.ixnezo.devtype;

import android.content.Context;
import android.os.Bundle;

import com.ixnezo.clib.DevInfo;
import com.ixnezo.clib.RFDoorLockInfo;
import com.ixnezo.clib.RFDoorLockState;
import com.ixnezo.clib.Slave;
import com.ixnezo.common.UIHelper;
import com.ixnezo.common.UserManager;
import com.ixnezo.utils.Config;
import com.galmevo.airplug.BaseActivity;
import com.galmevo.airplug.CLibApplication;
import com.galmevo.airplug.R;

import java.util.ArrayList;

public class RFDoorLockDev extends RFSlaveDev {

	public RFDoorLockDev(int[] dev_types, ArrayList<String> icons) {
		super(dev_types, icons);
	}

	protected RFDoorLockDev(int[] dev_types, int[][] ext_dev_type, ArrayList<String> icons) {
		super(dev_types, ext_dev_type, icons);
	}
	
	public int getGroupTitleRid()
	{
		return R.string.slave_gatelock;
	}
	
	public int getDevIconRid()
	{
		return R.drawable.img_gate_lock;
	}
	
	public void gotoControlPage(BaseActivity curActivity, Bundle b)
	{
		UIHelper.showGatelockControlPage(curActivity, b);
	}
	
	public int getCategoryColor(Context ctx)
	{
		return ctx.getResources().getColor(R.color.main_color);
	}
	
	public String getDevDescText(Context ctx, DevInfo dev)
	{
		
		String result = super.getDevDescText(ctx, dev);
		if(result == null)
		{
			RFDoorLockState stat = getDoorLockState(dev);
			if (stat != null) {
				// Guard, door and lock state are added in that fixed order, and each part after
				// the first is preceded by four spaces.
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
				
				if (stat.is_look_open) {
					buffer.append("    ").append(ctx.getString(R.string.lock_open));
				} else {
					buffer.append("    ").append(ctx.getString(R.string.lock_close));
				}
				
				
				result = buffer.toString();
			}else{
				// When there is no readable lock state, such as for a slave of another RF type,
				// the plain online text is shown.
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
	
	
	private RFDoorLockState getDoorLockState(DevInfo dev) {
		int handle = dev.handle;
		
		// The lookup takes the phone-user flag from Config along with the handle. A null slave or
		// rfdev gives null.
		Slave slave = (Slave) UserManager.getObjByHandle(handle,
				Config.getInstance(CLibApplication.getAppContext()).getAirPlugIsPhoneUser());
		// RF sub-type 2: door lock
		if (slave != null && slave.rfdev != null && slave.rfdev.dev_type == 2) {
			// dev_priv_data is cast to RFDoorLockInfo only after dev_type is checked, and its stat
			// is returned as it is.
			return ((RFDoorLockInfo) slave.rfdev.dev_priv_data).stat;
		}
		return null;
	}
}
