/*
 * Handles one device kind through the WuDev base: its icon, titles, control and setup pages, list
 * description, status color and power switching. The sub-device record from getSubDevInfo, a
 * TmcJNBInfo, drives checkData, the description and the color. getPowerStat reads the same type
 * straight from com_udp_info.device_info. work_status is the key field: 0 means powered down, and
 * values 1 to 5 are modes, each shown with a temperature stored in half-degree units.
 */
package com.ixnezo.devtype;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import com.ixnezo.clib.CLib;
import com.ixnezo.clib.DevInfo;
import com.ixnezo.clib.TmcJNBInfo;
import com.ixnezo.utils.SoundUtls;
import com.ixnezo.utils.SystemInfo;
import com.galmevo.airplug.BaseActivity;
import com.galmevo.airplug.R;
import com.galmevo.eplug.EplugModInfoActivity;
import com.galmevo.tmc.jnb.TmcJNBControl;

import java.util.ArrayList;

public class TMCJnbDev extends WuDev{

	public TMCJnbDev(int[] dev_type, ArrayList<String> names) {
		super(dev_type, names);
	}

	@Override
	public int getDevIconRid() {
		return R.drawable.dev_tmc_jnb;
	}

	@Override
	public int getGroupTitleRid() {
		return R.string.slave_tmc_jnb;
	}
	
	@Override
	public int getUpgradeTipRid() {
		return R.string.v3_dev_upgrate_desc;
	}
	
	@Override
	public int getCategory() {
		return 1;
	}
	
	@Override
	public int getCategoryColor(Context context) {
		return context.getResources().getColor(R.color.dev_category_wukong);
	}

	@Override
	public void gotoControlPage(BaseActivity curActivity, Bundle b) {
		Intent intent = new Intent();
		intent.putExtras(b);
		// The incoming Bundle is forwarded unchanged to the control activity.
		intent.setClass(curActivity, TmcJNBControl.class);
		curActivity.startActivity(intent);
	}

	@Override
	public void gotoSmartconfigNextPage(BaseActivity curActivity,
			Bundle b) {
		// The Bundle tells the setup info page which control activity to open next and which
		// device name to show.
		b.putString("class_name", TmcJNBControl.class.getName());

		b.putString("slave_dev_name", curActivity.getString(R.string.slave_tmc_jnb));
		Intent intent = new Intent(curActivity, EplugModInfoActivity.class);
		intent.putExtras(b);
		curActivity.startActivity(intent);
	}

	@Override
	public boolean checkData(DevInfo cookie) {
		boolean ret = false;
		// A device counts as valid only once its sub-device record exists.
		if(getSubDevInfo(cookie) != null) {
			ret = true;
		}
		return ret;
	}

	@Override
	public SpannableStringBuilder getDevDescTextAndColor(Context context,
			DevInfo dev) {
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
	public int getDevDescColor(Context context, DevInfo dev) {
		final Resources resource = context.getResources();
		int color = resource.getColor(R.color.read_gray);
		int war = resource.getColor(R.color.air_plug_list_statu_warn);
		int green = resource.getColor(R.color.green);
		// The order matters. No network, then an error code from 1 to 14 or any negative code,
		// gives the warning color before the running state is checked. Green needs login, online
		// and a nonzero work_status; anything else gives read_gray.
		if (SystemInfo.getInstance().netState == -1) {
			return war;
		}

		if(dev.last_err != 0 && dev.last_err <= 14) {
			return war;
		}
		
		if(dev.is_login && dev.is_online) {
			TmcJNBInfo tmc_jnb_dev = (TmcJNBInfo) getSubDevInfo(dev);
			 if(tmc_jnb_dev != null && tmc_jnb_dev.work_status != 0) {
				 color = green;
			 }
		}
		return color;
	}

	@Override
	public String getDevDescText(Context context, DevInfo dev) {
		String str = null;
		if(dev.is_online) {
			TmcJNBInfo tmc_jnb_dev = (TmcJNBInfo) getSubDevInfo(dev);
			 if(tmc_jnb_dev != null){
				
				 // Stored temperatures are halved, so temp_temperature 45 shows as 22.5℃. Modes 1,
				 // 4 and 5 all show temp_temperature, mode 2 shows the comfort value and mode 3
				 // the economy value; unknown statuses show the literal Error.
				 switch (tmc_jnb_dev.work_status) {
				 	case 0: {
				 		str = context.getResources().getString(R.string.v3_board_power_down);
				 	}break;
				 	case 1: {
				 		StringBuffer sbuffer = new StringBuffer(context.getResources().getString(R.string.tmc_jnb_mode_deforst));
				 		sbuffer.append(" ").append((float)tmc_jnb_dev.temp_temperature/2).append("℃");
				 		str = sbuffer.toString();
				 	}break;
				 	case 2: {
				 		StringBuffer sbuffer = new StringBuffer(context.getResources().getString(R.string.tmc_jnb_mode_comfort));
				 		sbuffer.append(" ").append((float)tmc_jnb_dev.comfort_temperaute/2).append("℃");
				 		str = sbuffer.toString();
				 	}break;
				 	case 3: {
				 		StringBuffer sbuffer = new StringBuffer(context.getResources().getString(R.string.tmc_jnb_mode_economy));
				 		sbuffer.append(" ").append((float)tmc_jnb_dev.economic_temperature/2).append("℃");
				 		str = sbuffer.toString();
				 	}break;
				 	case 4: {
				 		StringBuffer sbuffer = new StringBuffer(context.getResources().getString(R.string.tmc_jnb_mode_auto));
				 		sbuffer.append(" ").append((float)tmc_jnb_dev.temp_temperature/2).append("℃");
				 		str = sbuffer.toString();
				 	}break;
				 	case 5: {
				 		StringBuffer sbuffer = new StringBuffer(context.getResources().getString(R.string.tmc_jnb_mode_holiday));
				 		sbuffer.append(" ").append((float)tmc_jnb_dev.temp_temperature/2).append("℃");
				 		str = sbuffer.toString();
				 	}break;
				 	default: {
				 		str = "Error";
				 	}
				}
			} else {
				// An online device with no record yet reads as powered down.
				str = context.getString(R.string.v3_board_power_down);
			}
		}else{
			// Offline devices use the parent's description.
			str = super.getDevDescText(context, dev);
		}
			
		return str;
	}
	@Override
	public int getDevListTabColorRid() {
		return R.color.tab_color_tmc_jnb;
	}

	@Override
	public boolean setPower(DevInfo dev, boolean onoff) {
		// Success means only that the native call returned 0.
		int  ret = CLib.ClCtrlTmcJNBOnoff(dev.handle, onoff);
		if(ret == 0)
			return true;
		else
			return false;
	}

	@Override
	public void setPowerEffect(SoundUtls soundUtls, boolean onoff) {
		// Sound 3 plays for on and sound 2 for off.
		if(onoff)
			soundUtls.playSound(3);
		else
			soundUtls.playSound(2);
	}
	
	@Override
	public int getPowerStat(DevInfo dev) {
		int retStat = 2;
		// The result is 2 when device_info is absent or of another type; otherwise it is 0 for any
		// nonzero work_status and 1 for 0.
		if(dev.com_udp_info.device_info instanceof TmcJNBInfo) {
			TmcJNBInfo tmc_jnb_dev = (TmcJNBInfo) dev.com_udp_info.device_info;
			if(tmc_jnb_dev.work_status != 0) {
				retStat = 0;
			} else {
				retStat = 1;
			}
		}
		return retStat;
	}
}
