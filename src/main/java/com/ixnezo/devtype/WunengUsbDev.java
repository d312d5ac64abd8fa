/*
 * A WunengDev variant with its own list icon.
 */
package com.ixnezo.devtype;

import com.ixnezo.clib.DevInfo;
import com.ixnezo.typeapis.ElecApi;
import com.galmevo.airplug.R;

import java.util.ArrayList;

public class WunengUsbDev extends WunengDev{
	public WunengUsbDev(int[] did, int[][] didAndSub, ArrayList<String> names) {
		super(did, didAndSub, names);
}
	@Override
	public int getDevIconRid()
	{
		return R.drawable.dev_wuneng_usb;
	}
	
    /**
     * The same checks as WunengDev.getElecApi: elec_info is returned only when eplug and elec_info
     * exist and report support.
     */
    @Override
    public ElecApi getElecApi(DevInfo devInfo)
    {
        if (devInfo.eplug != null &&
        		devInfo.eplug.elec_info != null &&
        		devInfo.eplug.elec_info.is_support_elec_info)
        {
            return devInfo.eplug.elec_info;
        }
        return null;
    }
}
