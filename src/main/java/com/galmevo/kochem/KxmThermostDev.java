/*
 * Treats thermostats as a KochemDev that keeps the parent's navigation, colours, validity checks
 * and API lookups. It has its own icon and one group title whatever ext_type is, and reads on/off
 * from a KxmThermost rather than a heat-pump record.
 */
package com.galmevo.kochem;

import android.content.Context;

import com.ixnezo.clib.DevInfo;
import com.ixnezo.clib.KxmThermost;

import java.util.ArrayList;

public class KxmThermostDev extends KochemDev {
    public KxmThermostDev(int[] types, ArrayList<String> compitible_list) {
        super(types, compitible_list);
    }
    public KxmThermostDev(int[] types, int[][] extern_type_list, ArrayList<String> compitible_list) {
        super(types, extern_type_list, compitible_list);
    }
    @Override public int getDevIconRid(){return R.drawable.img_list_kochem_therm;}

    @Override public int getGroupTitleRid() { return R.string.slave_kxm_thermost; }
    @Override public int getGroupTitleRid(DevInfo dev){
        return R.string.slave_kxm_thermost;
    }

    //不列出类似EPLUG等设备电量文字的desc配置
    @Override
    public String getDevDescText(Context context, DevInfo dev) {
        String desp;
        KxmThermost tinfo = null;
        // Same gate as the heat-pump text, with device_info cast to KxmThermost; a null or offline
        // dev goes to KochemDev's getDevDescText, whose own gate passes it on to the base class.
        if (dev==null || !dev.is_login || !dev.is_online || dev.com_udp_info==null ||
                (tinfo = (KxmThermost) dev.com_udp_info.device_info) == null) {
            if(dev!=null && dev.is_online)
                desp = context.getString(R.string.sys_dev_state_offline);
            else
                desp = super.getDevDescText(context, dev);
        }
        else {
            // Unlike the parent, no inner record is checked; onoff on the thermostat itself picks
            // the on or off text.
            if (dev.is_online && tinfo!=null) {
                if (tinfo.onoff)
                    desp = context.getString(R.string.plug_on);
                else {
                    desp = context.getString(R.string.plug_off);
                }
            } else {
                desp = context.getString(R.string.sys_dev_state_offline);
            }
        }
        return desp;
    }
}
