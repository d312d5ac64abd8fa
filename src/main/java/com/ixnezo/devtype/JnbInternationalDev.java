/*
 * Wuneng-family device type backed by the DevInfo's eplug object, with its own list icon and a
 * control page in JnbInterTabActivity.
 */
package com.ixnezo.devtype;

import android.content.Intent;
import android.os.Bundle;

import com.ixnezo.clib.DevInfo;
import com.ixnezo.typeapis.ElecApi;
import com.galmevo.airplug.BaseActivity;
import com.galmevo.airplug.R;
import com.galmevo.eplug.JnbInterTabActivity;

import java.util.ArrayList;

public class JnbInternationalDev extends WunengDev {
	public JnbInternationalDev(int[] devType, int[][] devExtType, ArrayList<String> snId) {
		super(devType, devExtType, snId);
	}
	/**
	 * Starts JnbInterTabActivity with the caller's Bundle as extras.
	 */
	@Override
	public void gotoControlPage(BaseActivity curActivity, Bundle b) {
		Intent intent = new Intent();
		intent.putExtras(b);
		intent.setClass(curActivity, JnbInterTabActivity.class);
		curActivity.startActivity(intent);
	}
	@Override
	public int getDevIconRid(){
		return R.drawable.jnb_international_list_icon;
	}

    @Override
    public boolean isSubDevInfoValid(DevInfo dev) {
    	return dev.eplug != null;
    }

    @Override
    public Object getSubDevInfo(DevInfo dev) {
    	return dev.eplug;
    }
    /**
     * Returns eplug's elec_info only when eplug and elec_info both exist and is_support_elec_info
     * is set; otherwise null.
     */
    @Override
    public ElecApi getElecApi(DevInfo dev) {
    	if(dev.eplug != null && dev.eplug.elec_info != null && dev.eplug.elec_info.is_support_elec_info)
    		return dev.eplug.elec_info;
    	return null;
    }
}
