/*
 * Shows a single RF light slave and controls its power through the light state held in the slave's
 * RF data. getLightState looks the slave up by handle and accepts it only when rfdev.dev_type is
 * 1. setPower, getPowerStat and getSlideActions all depend on that lookup, so a slave of another
 * type reads as unknown power and cannot be switched.
 */
package com.ixnezo.devtype;

import android.content.Context;
import android.os.Bundle;

import com.ixnezo.clib.CLib;
import com.ixnezo.clib.DevInfo;
import com.ixnezo.clib.RFLightState;
import com.ixnezo.clib.Slave;
import com.ixnezo.common.UIHelper;
import com.ixnezo.common.UserManager;
import com.ixnezo.utils.Config;
import com.galmevo.airplug.BaseActivity;
import com.galmevo.airplug.CLibApplication;
import com.galmevo.airplug.R;

import java.util.ArrayList;
import java.util.BitSet;

public class RFLightDev extends RFSlaveDev{

	public RFLightDev(int[] dev_type, ArrayList<String> names) {
		super(dev_type, names);
	}

	protected RFLightDev(int[] dev_type, int[][] tag, ArrayList<String> names) {
		super(dev_type, tag, names);
	}
	
	@Override
	public int getDevIconRid() {
		return R.drawable.img_rf_light;
	}

	@Override
	public String getDevDescText(Context context, DevInfo dev) {
		// The parent returns null when the device is online and its bind status is none of unbind,
		// binding or bind-offline; that case is shown as online.
		String desc = super.getDevDescText(context, dev);
		if ((desc == null)) {
			desc = context.getString(R.string.sys_dev_state_online);
		}

		return desc;
	}

	@Override
	public int getCategoryColor(Context context) {
		return context.getResources().getColor(R.color.orange_warm);
	}

	@Override
	public void gotoControlPage(BaseActivity curActivity, Bundle b) {
		int handle = b.getInt("handle");
		UIHelper.showRFLightPage(curActivity, handle);
	}

	@Override
	public boolean setPower(DevInfo dev, boolean onoff) {
		RFLightState lightState = getLightState(dev);
		if (lightState != null) {
			lightState.power = onoff;
			// The new power value is written into the slave's state object first, and that same
			// object is then sent; the result is true only when the native call returns 0.
			if(CLib.ClRFLightState(dev.handle, lightState) == 0) {
				return true;
			}
		}
		return false;
	}
	
	@Override
	public int getPowerStat(DevInfo dev) {
		// 0 means on, 1 off, and 2 means no light state is available.
		RFLightState lightState = getLightState(dev);
		if (lightState != null) {
			if (lightState.power) {
				return 0;
			} else {
				return 1;
			}
		} else {
			return 2;
		}
	}

	@Override
	public BitSet getSlideActions(DevInfo devInfo) {
		BitSet actions = super.getSlideActions(devInfo);
		// Bit 2 is added to the parent's actions only for an online device whose light state can
		// be read.
		if (devInfo.is_online) {
			RFLightState lightState = getLightState(devInfo);
			if (lightState != null) {
				actions.set(2);
			}
		} 
		return actions;
	}
	
	/*
	 * 获取light的状态
	 */
	private RFLightState getLightState(DevInfo dev){
		RFLightState lightState = null;
		// The lookup uses the phone-user flag from Config, and the result is cast to Slave.
		Slave slave = (Slave) UserManager.getObjByHandle(dev.handle, Config.getInstance(CLibApplication.getAppContext()).getAirPlugIsPhoneUser());
		if (slave == null || slave.rfdev == null || slave.rfdev.dev_type != 1) {
			return lightState;
		} else {
			lightState = (RFLightState) slave.rfdev.dev_priv_data;
		}

		return lightState;
	}
}
