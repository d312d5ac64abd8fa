/*
 * Defines the wireless camera device type: the title, icon, upgrade tip and list tab colour
 * resources, and the screens opened for control and after smart config. It reports that power
 * cannot be switched. The status text comes from the parent class and is coloured by whether the
 * device is online.
 */
package com.ixnezo.devtype;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import com.ixnezo.clib.DevInfo;
import com.ixnezo.utils.SystemInfo;
import com.galmevo.airplug.BaseActivity;
import com.galmevo.airplug.R;
import com.galmevo.airplug.VideoActivity;
import com.galmevo.eplug.EplugModInfoActivity;

import java.util.ArrayList;

/**
 *
 * 无线摄像头类型
 *
 */

public class CameraDev extends WuDev {

	/**
	 * @param supportedDevTypes 支持的大类类型
	 * @param supportedDevSubtypes 支持的小类类型
	 */
	public CameraDev(int[] supportedDevTypes,
					 int[][] supportedDevSubtypes, ArrayList<String> staticCommandList) {
		// Stores the supported types, subtypes and command list through the parent constructor.
		super(supportedDevTypes, supportedDevSubtypes, staticCommandList);
	}

	public CameraDev(int[] supportedDevTypes,
					 ArrayList<String> staticCommandList) {
		super(supportedDevTypes, staticCommandList);
	}


	@Override
	public int getGroupTitleRid() {
		return R.string.slave_003;
	}


	@Override
	public int getDevIconRid() {
		return R.drawable.device_camera;
	}


	@Override
	public int getUpgradeTipRid() {
		return R.string.v3_dev_upgrate_desc;
	}


	@Override
	public void gotoControlPage(BaseActivity curActivity, Bundle bundle) {
		final Intent intent = new Intent();
		// Passes the caller's bundle to VideoActivity unchanged.
		intent.putExtras(bundle);
		intent.setClass(curActivity, VideoActivity.class);
		curActivity.startActivity(intent);
	}


	@Override
	public void gotoSmartconfigNextPage(BaseActivity curActivity, Bundle bundle) {
		Intent intent = new Intent(curActivity, EplugModInfoActivity.class);
		intent.putExtras(bundle);
		curActivity.startActivity(intent);
	}


	@Override
	public boolean setPower(DevInfo dev, boolean onOff) {
		// Always returns false and sends no command, consistent with isSupportSetPower returning
		// false.
		return false;
	}


	@Override
	public int getPowerStat(DevInfo dev) {
		// Returns the fixed value 2 for any device.
		return 2;
	}


	@Override
	public boolean checkData(DevInfo devInfo) {
	    // Accepts any non-null device without checking its fields.
	    if(devInfo != null) {
	        return true;
        }else {
	        return false;
        }
	}


	@Override
	public SpannableStringBuilder getDevDescTextAndColor(Context ctx,
			DevInfo d) {
		// If the parent already built a description, it is returned as is. Otherwise the whole
		// text gets a single colour.
		SpannableStringBuilder sbd = super.getDevDescTextAndColor(ctx, d);
		if (sbd != null)
			return sbd;

		StringBuffer sBuffer = new StringBuffer();
		sBuffer.append(getDevDescText(ctx, d));
		int color = getDevDescColor(ctx, d);

		int endIndex = sBuffer.length();
		sbd = new SpannableStringBuilder(sBuffer);		
		// The span runs from 0 to the text length, so every character gets the status colour.
		sbd.setSpan(new ForegroundColorSpan(color), 0, endIndex,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return sbd;
	}


	@Override
	public int getDevDescColor(Context ctx, DevInfo d) {
		int offline = ctx.getResources().getColor(R.color.read_gray);
		int connecting = ctx.getResources().getColor(R.color.air_plug_list_statu_warn);
		int onLine = ctx.getResources().getColor(R.color.green);
		int color = connecting;
		// The colour stays at the warning colour unless the network state is not -1, d is
		// non-null, and last_err is 0 or above 14. For example, last_err 5 keeps the warning
		// colour, while last_err 20 with the device logged in and online gives green. If the
		// device is not both logged in and online, it gets gray.
		if(SystemInfo.getInstance().netState != -1 && (d!= null && (d.last_err == 0 || d.last_err > 14))){
			if((d.is_login && d.is_online)){
				color = onLine;
			}else {
				color = offline;
			}
		}
		return color;
	}


	@Override
	public boolean isSubDevInfoValid(DevInfo devInfo) {
		return devInfo != null;
	}


	@Override
	public String getDevDescText(Context ctx, DevInfo dev) {
		return super.getDevDescText(ctx, dev);
	}


	@Override
	public int getDevListTabColorRid() {
		return R.color.tab_color_tmc_yl;
	}


	@Override
	public boolean isSupportSetPower() {
		return false;
	}
}
