/*
 * Wuneng-family device type backed by the DevInfo's eplug object: it uses its own list icon,
 * counts the device as valid whenever eplug exists, and exposes electricity info only when
 * supported.
 */
package com.ixnezo.devtype;

import com.ixnezo.clib.DevInfo;
import com.ixnezo.typeapis.ElecApi;
import com.galmevo.airplug.R;

import java.util.ArrayList;

public class JnbDripDev extends WunengDev {
	public JnbDripDev(int[] devType, int[][] devExtType, ArrayList<String> snId) {
		super(devType, devExtType, snId);
	}
	@Override
	public int getDevIconRid(){
		return R.drawable.dev_jnb_drip;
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
     * Null unless eplug exists and its elec_info reports is_support_elec_info.
     */
    @Override
    public ElecApi getElecApi(DevInfo dev) {
    	if(dev.eplug != null && dev.eplug.elec_info.is_support_elec_info)
    		return dev.eplug.elec_info;
    	return null;
    }
}
