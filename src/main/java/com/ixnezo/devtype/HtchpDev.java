/*
 * Describes a device type whose live state is an HtcHp object, read through getSubDevInfo or
 * directly from com_udp_info.device_info. It supplies fixed title, icon, tab-color, upgrade-tip
 * and scan-text resources. It builds the list description from the mode and set temperature and
 * colors it by network, error and power state. It opens HtcHpControlActivity or
 * EplugModInfoActivity with the caller's Bundle, and switches power by sending a new user config,
 * built from the current one, through CLib.
 */
package com.ixnezo.devtype;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import com.ixnezo.clib.CLib;
import com.ixnezo.clib.DevInfo;
import com.ixnezo.clib.HtcHp;
import com.ixnezo.clib.HtchpUserConfig;
import com.ixnezo.utils.MyUtils;
import com.ixnezo.utils.SystemInfo;
import com.galmevo.airplug.BaseActivity;
import com.galmevo.airplug.R;
import com.galmevo.eplug.EplugModInfoActivity;
import com.galmevo.htchp.HtcHpControlActivity;

import java.util.ArrayList;

public class HtchpDev extends WuDev {
    public HtchpDev(int[] devType, ArrayList<String> snId) {
        super(devType, snId);
    }

    public HtchpDev(int[] devType, int[][] devExtType, ArrayList<String> snId) {
        super(devType, devExtType, snId);
    }

    /**
     * Requires the device to be online and logged in, with both com_udp_info and its device_info
     * present.
     */
    @Override
    public boolean isSubDevInfoValid(DevInfo dev) {
        return dev.is_online && dev.is_login && dev.com_udp_info != null &&dev.com_udp_info.device_info!=null;
    }

    /**
     * Data counts as valid when the inherited getSubDevInfo yields a non-null object for this
     * device.
     */
    @Override
    public boolean checkData(DevInfo dev) {
        return getSubDevInfo(dev) != null;
    }

    @Override
    public int getGroupTitleRid() {
        return R.string.slave_htc_hp;
    }

    @Override
    public int getDevIconRid() {
        return R.drawable.warterpump_icon;
    }

    @Override
    public int getUpgradeTipRid() {
        return R.string.v3_dev_upgrate_desc;
    }

    @Override
    public String getDevDescText(Context mContext,DevInfo dev) {
        String desc=null;
        HtcHp info =(HtcHp) getSubDevInfo(dev);
        // The text is the mode description, two spaces, then the set temperature converted by
        // MyUtils followed by the unit string; if the device is offline or its state is missing,
        // the parent's text is used.
        if (dev.is_online && info != null) {
        	desc = info.getModeDesc() + "  ";
        	desc += MyUtils.getDisplayTemp(mContext,info.u_config.temp) +  MyUtils.getTempUintString(mContext);
        } else {
            desc = super.getDevDescText(mContext,dev);
        }
        return desc;
    }

    @Override
    public int getDevDescColor(Context mContext,DevInfo dev) {
        int color_gray = mContext.getResources().getColor(R.color.read_gray);
        int color_red = mContext.getResources().getColor(R.color.air_plug_list_statu_warn);
        int color_green = mContext.getResources().getColor(R.color.green);
        int color = 0;
        SystemInfo env = SystemInfo.getInstance();
        // Red is checked first: no network (netState -1), or a last_err that is nonzero and at
        // most 14, negatives included. For example, last_err 3 is red even while the device is on,
        // while last_err 20 falls through to the power check.
        if (env.netState == -1 || (dev.last_err != 0 && dev.last_err <= 14 )) {
            color = color_red;
        } else {
        	HtcHp info =(HtcHp) getSubDevInfo(dev);
            // Green needs online, logged in, state present and onoff true; every other case is
            // gray.
            if (dev.is_online && dev.is_login) {
            	if(info!=null && info.u_config.onoff){
	                color = color_green;
            	}else{
            		color = color_gray;
            	}
            } else {
                color = color_gray;
            }
        }
        return color;
    }
    @Override
    public SpannableStringBuilder getDevDescTextAndColor(Context mContext,DevInfo mDevInfo) {
        // A non-null result from the parent is returned as is; only otherwise is a span built
        // here.
        SpannableStringBuilder ret=super.getDevDescTextAndColor(mContext,mDevInfo);
        if(ret!=null)
            return ret;
        StringBuffer mStringBuffer = new StringBuffer();
        mStringBuffer.append(getDevDescText(mContext,mDevInfo));
        int mLength = mStringBuffer.length();
        ret=new SpannableStringBuilder(mStringBuffer);
        // One color span covers the whole description text, from 0 to its length.
        ret.setSpan(new ForegroundColorSpan(getDevDescColor(mContext, mDevInfo)), 0, mLength,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ret;

    }
    /**
     * Opens the control screen, passing the caller's Bundle on as intent extras.
     */
    @Override
    public void gotoControlPage(BaseActivity curActivity, Bundle b) {
        Intent intent = new Intent();
        intent.putExtras(b);
        intent.setClass(curActivity, HtcHpControlActivity.class);
        curActivity.startActivity(intent);
    }

    /**
     * The smart-config flow continues in EplugModInfoActivity with the same extras.
     */
    @Override
    public void gotoSmartconfigNextPage(BaseActivity curActivity, Bundle b) {
        Intent intent = new Intent();
        intent.putExtras(b);
        intent.setClass(curActivity, EplugModInfoActivity.class);
        curActivity.startActivity(intent);
    }

    @Override
    public int getDevListTabColorRid() {
        return R.color.tab_color_htc_hp;
    }

    @Override
    public int getScanDevDescRid() {
        return R.string.scan_water_pump;
    }


	/**
	 * Only an HtcHp state can be switched, and any other state returns false. dev.com_udp_info
	 * must be non-null. The method returns true only when ClTbCtrlStat returns 0.
	 */
	@Override
	public boolean setPower(DevInfo dev, boolean onoff) {
		boolean ret=false;
		if(dev.com_udp_info.device_info instanceof HtcHp)
		{
			HtcHp htchp_info=(HtcHp)dev.com_udp_info.device_info;
        	// The command uses a new config object built from the current one with only onoff
        	// changed, so this method does not assign to the stored u_config, and getPowerStat
        	// reads the cached onoff, not the value just sent.
        	HtchpUserConfig uconfig = new HtchpUserConfig(htchp_info.u_config);
        	uconfig.onoff = onoff;
        	if(CLib.ClTbCtrlStat(dev.handle,uconfig)==0)
        		ret=true;
		}
		return ret;
	}

	@Override
	public int getPowerStat(DevInfo dev) {
		// 0: on, 1: off, 2: power state not supported
		int ret = 2;
		// dev.com_udp_info must be non-null; any state other than HtcHp leaves the result at 2.
		if(dev.com_udp_info.device_info instanceof HtcHp)
		{
			HtcHp htchp_info=(HtcHp)dev.com_udp_info.device_info;
			ret = htchp_info.u_config.onoff ? 0:1;
		}
		return ret;
	}
}
