/*
 * Presents an RF gateway group, meaning a set of RF sub-devices under one gateway, in the device
 * list and routes taps and power commands to it. Most methods start from getGroup, which picks the
 * group whose id equals dev.group_id. They then call getGroupFirstSlave, which maps the group's
 * serial numbers onto the gateway's objects to find one representative slave. That slave's private
 * RF data decides power state, power control and which page opens, while group_type picks the
 * icon, the color and the behavior.
 */
package com.ixnezo.devtype;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import com.ixnezo.clib.CLib;
import com.ixnezo.clib.DevInfo;
import com.ixnezo.clib.Obj;
import com.ixnezo.clib.RFDevGroupInfo;
import com.ixnezo.clib.RFDevGwInfo;
import com.ixnezo.clib.RFGroupCtrlParam;
import com.ixnezo.clib.RFLightState;
import com.ixnezo.clib.Slave;
import com.ixnezo.common.UIHelper;
import com.ixnezo.typeapis.TimerApi;
import com.ixnezo.utils.SystemInfo;
import com.ixnezo.view.AlertToast;
import com.galmevo.airplug.BaseActivity;
import com.galmevo.airplug.R;

import java.util.ArrayList;
import java.util.BitSet;

public class RFGWGroupDev extends RF433Dev{

	public RFGWGroupDev(int[] dev_type, ArrayList<String> names) {
		super(dev_type, names);
	}

	protected RFGWGroupDev(int[] dev_type, int[][] tag, ArrayList<String> names) {
		super(dev_type, tag, names);
	}
	
	@Override
	public int getDevIconRid() {
		return 0;
	}

	@Override
	public int getDevIconRid(DevInfo dev) {
		// group_type 1 to 4 map to the light, door, magnet and switch group icons; a missing group
		// or any other type gets the unknown-device icon.
		RFDevGroupInfo group = getGroup(dev);
		if (group != null) {
			if (group.group_type == 1) {
				return R.drawable.img_rf_light_group;
			}
			else if (group.group_type == 2) {
				return R.drawable.img_door_group;
			}			
			else if (group.group_type == 3) {
				return R.drawable.img_magnet_group;
			}
			else if (group.group_type == 4) {
				return R.drawable.img_sf_switch_group;
			}
		}
		return R.drawable.device_unknown;
	}

	@Override
	public int getUpgradeTipRid() {
		return R.string.v3_dev_upgrate_desc;
	}

	@Override
	public String getDevDescText(Context context, DevInfo dev) {
		String str = null;

		// A netState of -1 returns the network error text before the group is looked up.
		if (SystemInfo.getInstance().netState == -1) {
			str = context.getString(R.string.sys_net_err);
			return str;
		}

		RFDevGroupInfo group = getGroup(dev);
		// With no matching group the count shows 0.
		int dev_cnt = 0;
		if(group != null) {
			dev_cnt = group.dev_cnt;
		}
		
		StringBuffer sbuffer = new StringBuffer();
		sbuffer.append("设备 ").append(dev_cnt).append("个");
		sbuffer.append("  所属网关 ").append(dev.getGroupDevShowShortName());
		return sbuffer.toString();
	}

	@Override
	public int getDevDescColor(Context context, DevInfo dev) {
		final Resources resource = context.getResources();
		// The warning color is used only while netState is -1; otherwise the color is read_gray.
		int color = resource.getColor(R.color.air_plug_list_statu_warn);

		if (SystemInfo.getInstance().netState != -1) {
			color = resource.getColor(R.color.read_gray);
		}

		return color;
	}

	@Override
	public SpannableStringBuilder getDevDescTextAndColor(Context context, DevInfo dev) {
		// The parent's builder is used when it returns one; otherwise the whole description text
		// gets one color span from getDevDescColor.
		SpannableStringBuilder builder = super.getDevDescTextAndColor(context, dev);
		if(builder == null){
			StringBuffer sBuffer = new StringBuffer();
			sBuffer.append(getDevDescText(context, dev));
			int end = sBuffer.length();
			builder = new SpannableStringBuilder(sBuffer);
			builder.setSpan(new ForegroundColorSpan(getDevDescColor(context, dev)), 0, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return builder;
	}

	@Override
	public int getCategoryColor(Context context, DevInfo dev) {
		int color = 0;
		RFDevGroupInfo group = getGroup(dev);
		if (group != null) {
			// Types 2 and 3 share main_color; unknown types and a missing group fall back to
			// light_grey.
			switch (group.group_type)
			{
				case 2:
				{
					color = context.getResources().getColor(R.color.main_color);
				}break;
				case 1:
				{
					color = context.getResources().getColor(R.color.orange_warm);
				}break;
				case 3:
				{
					color = context.getResources().getColor(R.color.main_color);
				}break;
				case 4:
				{
					color = context.getResources().getColor(R.color.purple);
				}break;
				default:
					color = context.getResources().getColor(R.color.light_grey);
			}
		}
		else
		{
			color = context.getResources().getColor(R.color.light_grey);
		}
		return color;
	}

	@Override
	public int getGroupTitleRid() {
		return R.string.app_name;
	}

	@Override
	public void gotoControlPage(BaseActivity curActivity, Bundle b) {
	}

	@Override
	public void gotoSmartconfigNextPage(BaseActivity curActivity, Bundle b) {
	}

	@Override
	public TimerApi getTimerApi(DevInfo devInfo) {
		return super.getTimerApi(devInfo);
	}

	@Override
	public int getDevListTabColorRid() {
		return R.color.main_color;
	}

	@Override
	public boolean checkData(DevInfo cookie) {
		return (cookie != null);
	}


	@Override
	public boolean itemClickAction(Activity activity, DevInfo dev) {
		RFDevGroupInfo group = getGroup(dev);

		// getGroupFirstSlave returns null for a null group, so this call needs no guard of its
		// own.
		Slave slave = getGroupFirstSlave(dev, group);
		if(group == null) {
			AlertToast.showAlert(activity, activity.getString(R.string.rf_group_empty));
		} else if( (slave == null || slave.rfdev == null || slave.status != Obj.BMS_BIND_ONLINE) ) {
			AlertToast.showAlert(activity, activity.getString(R.string.rf_group_offline));
		} else {
			Object slave_dev = slave.rfdev.dev_priv_data;
			if (slave_dev == null) {
				AlertToast.showAlert(activity, activity.getString(R.string.rf_group_offline));
			} else {
				int handle = slave.handle;
				// Type 1 opens the light page for the whole group using the slave's handle; type 2
				// passes the handle in a Bundle to the gate lock page; other types open nothing,
				// but the tap is still reported as handled.
				if (group.group_type == 1) {// 展示灯的界面
					UIHelper.showRFLightPage(activity, handle, group.group_id, true);
				} else if (group.group_type == 2) {
					Bundle b = new Bundle();
					b.putInt("handle", handle);
					UIHelper.showGatelockControlPage(activity, b);
				}

			}
		}

		return true;
	}


	@Override
	public boolean setPower(DevInfo dev, boolean onoff) {
		RFDevGroupInfo group = getGroup(dev);
		Slave slave = getGroupFirstSlave(dev, group);
		// A null group always yields a null slave, so passing this check means group is non-null
		// below.
		if(slave == null || slave.rfdev == null || slave.rfdev.dev_priv_data == null){
			return false;
		}
		Object slave_dev = slave.rfdev.dev_priv_data;
		// Only a type 1 group whose slave holds RFLightState is switched. The power field is
		// written into the slave's own state object, and that object is sent for the whole group,
		// keyed by the gateway handle and group_id. The native result is not read, so true means
		// the request was issued.
		if (slave != null && slave_dev instanceof RFLightState && group.group_type == 1) {
			RFLightState lightState = (RFLightState) slave_dev;
			lightState.power = onoff;
			RFGroupCtrlParam param = new RFGroupCtrlParam(dev.handle, group.group_id, lightState);
			CLib.ClRFGroupCtrl(param);
		} else {
			return false;
		}
		return true;
	}

	@Override
	public int getPowerStat(DevInfo dev) {
		// 0 means on, 1 off and 2 unknown. For example, a type 2 group whose slave holds
		// RFLightState stays at 2, because only type 1 reports 0 or 1.
		int stat = 2;
		RFDevGroupInfo group = getGroup(dev);
		Slave slave = getGroupFirstSlave(dev, group);
		if(slave == null || slave.rfdev == null || slave.rfdev.dev_priv_data == null){
			stat = 2;
			return stat;
		}
		Object slave_dev = slave.rfdev.dev_priv_data;
		if (slave != null && slave_dev instanceof RFLightState) {
			if(group.group_type == 1){
				RFLightState ls = (RFLightState) slave_dev;
				if (ls.power) {
					stat = 0;
				} else {
					stat = 1;
				}
			}
		} else {
			stat = 2;
		}
		return stat;
	}

	// Prefers an online slave with RF data; otherwise the first matching slave
	private Slave getGroupFirstSlave(DevInfo dev, RFDevGroupInfo group){
		Slave slave = null;
		if(group == null ||  group.dev_sn == null || group.dev_sn.length <= 0){
			return slave;
		}

		// Serials of zero or below are skipped, and an empty objs array ends the search. Each
		// remaining serial scans every object, so an online slave on a later serial beats an
		// offline one on an earlier serial. For example, dev_sn {0, 12, 15} with 12 offline and 15
		// online returns the slave for 15.
		for (int i = 0; i < group.dev_sn.length; i++) {
			long sn = group.dev_sn[i];
			if (sn <= 0){
				continue;
			}

			if (dev.objs == null || dev.objs.length <= 0) {
				break;
			}

			for(Obj obj: dev.objs){
				if(obj.sn == sn){
					// A matching object that is not a Slave leaves the fallback empty, so a later
					// matching Slave can still fill it.
					Slave tmpSlave = obj instanceof Slave ? (Slave) obj : null;
					if(tmpSlave != null && tmpSlave.status == Obj.BMS_BIND_ONLINE && tmpSlave.rfdev != null) {
						return tmpSlave;
					}else if(slave == null){
						slave = tmpSlave;
					}
				}
			}
		}
		return slave;
	}

	private RFDevGroupInfo getGroup(DevInfo dev){
		RFDevGroupInfo ret = null;
		// Returns the first group whose group_id equals dev.group_id, or null when the list is
		// null, empty or has no match.
		RFDevGroupInfo[] groups = RFDevGwInfo.getRFGroupInfos(dev);
		if(groups == null || groups.length <= 0) {
			return ret;
		}

		for(RFDevGroupInfo tg: groups){
			if(dev.group_id == tg.group_id) {
				ret = tg;
				break;
			}
		}

		return ret;
	}

	/**
	 * Yields the slave's RFLightState, or null when the slave, its RF data or its private data is
	 * missing or of another type.
	 */
	private RFLightState getRFligthState(DevInfo dev, Slave slave){
		RFLightState lightState = null;

		if (slave == null || slave.rfdev == null || slave.rfdev.dev_priv_data == null) {
			return lightState;
		}

		Object slave_dev = slave.rfdev.dev_priv_data;
		if(!(slave_dev instanceof RFLightState)){
			return lightState;
		}else {
			lightState = (RFLightState) slave_dev;
		}
		return lightState;
	}

	@Override
	public boolean isSupportSetPower() {
		return false;
	}

	@Override
	public BitSet getSlideActions(DevInfo devInfo) {
		// Only bit 1 is set, whatever the group or device state.
		BitSet actions = new BitSet();
		actions.set(1);
		return actions;		
	}
	
}
