/*
 * Supplies list and navigation behaviour for heat-pump devices. Titles, icon and colours come from
 * fixed resources or from a DevInfo's ext_type, and taps open the control or smart-config pages.
 * The status text and colour both need a logged-in, online device whose com_udp_info carries
 * device_info, which is read as a KxmHeaterPump. Electricity and timer features are exposed by
 * handing back com_udp_info itself when it reports support. KxmThermostDev reuses all of this but
 * replaces the icon, titles and status text.
 */
package com.galmevo.kochem;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.ixnezo.clib.DevInfo;
import com.ixnezo.clib.KxmHeaterPump;
import com.ixnezo.devtype.WuDev;
import com.ixnezo.typeapis.ElecApi;
import com.ixnezo.typeapis.TimerApi;
import com.ixnezo.utils.SystemInfo;
import com.galmevo.airplug.BaseActivity;
import com.galmevo.eplug.EplugModInfoActivity;
import com.galmevo.kochem.ui.KochemControlActivity;

import java.util.ArrayList;

public class KochemDev extends WuDev {
    public KochemDev(int[] types, ArrayList<String> compitible_list) {
        super(types, compitible_list);
    }
    public KochemDev(int[] types, int[][] extern_type_list, ArrayList<String> compitible_list) {
        super(types, extern_type_list, compitible_list);
    }
    @Override public int getGroupTitleRid() { return R.string.slave_kochem; }
    /**
     * ext_type 1 gives the heat-pump title and 6 the airplug title; any other value, e.g. 2, falls
     * to v3_list_back_title.
     */
    @Override public int getGroupTitleRid(DevInfo dev){
        return dev.ext_type==1 ? R.string.slave_kochem :
                    dev.ext_type==6 ? R.string.slave_kxm_airplug : R.string.v3_list_back_title;
    }
    @Override public int getDevIconRid(){return R.drawable.img_list_kochem;}

    @Override
    public int getUpgradeTipRid(){return R.string.v3_dev_upgrate_desc;}
    @Override
    public int getCategory(){return 1;}
    @Override
    public int getCategoryColor(Context context) { return context.getResources().getColor(R.color.main_blue); }
    @Override
    public void gotoControlPage(BaseActivity curActivity, Bundle extras) {
        Intent intent = new Intent();
        intent.setClass(curActivity, KochemControlActivity.class);
        intent.putExtras(extras);
        curActivity.startActivity(intent);
    }

    @Override
    public void gotoSmartconfigNextPage(BaseActivity curActivity, Bundle extras){
        Intent m_intent=new Intent();
        m_intent.putExtras(extras);
        m_intent.setClass(curActivity, EplugModInfoActivity.class);
        curActivity.startActivity(m_intent);
    }

    //// 返回值说明： true：正常； false：异常。
    @Override
    public boolean checkData(DevInfo dev){
        // Relies on the inherited getSubDevInfo; any non-null result counts as normal.
        return getSubDevInfo(dev) != null;
    }

    @Override
    public SpannableStringBuilder getDevDescTextAndColor(Context context, DevInfo dev){
        // The parent's text is used as it is; only when it is null is a new one built from
        // getDevDescText and coloured by getDevDescColor.
        SpannableStringBuilder sb = super.getDevDescTextAndColor(context, dev);
        if(sb == null){
            StringBuffer sBuffer = new StringBuffer();
            sBuffer.append(getDevDescText(context, dev));
            int mEnd = sBuffer.length();
            sb = new SpannableStringBuilder(sBuffer);
            // The span runs from 0 to the text length, so the whole string takes one colour.
            sb.setSpan(new ForegroundColorSpan(getDevDescColor(context, dev)), 0, mEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return sb ;
    }
    @Override
    public int getDevDescColor(Context context, DevInfo dev){
        // Red is the default, and green is used only when every condition below holds.
        int color = context.getResources().getColor(R.color.air_plug_list_statu_warn);   //离线状态显示红色
        int greenColor = context.getResources().getColor(R.color.green);
        // netState -1 keeps red; last_err 0 or above 14 passes, so e.g. last_err 5 stays red even
        // for a logged-in, online device.
        if(SystemInfo.getInstance().netState != -1 &&
                (dev.last_err==0 || dev.last_err > 14) && dev.is_login && dev.is_online &&
                 dev.com_udp_info!=null && dev.com_udp_info.device_info!=null) {
            color = greenColor;
        }
        return color;
    }

    //不列出类似EPLUG等设备电量文字的desc配置
    @Override
    public String getDevDescText(Context context, DevInfo dev) {
        String desp;
        KxmHeaterPump hpinfo = null;
        // hpinfo is assigned inside the condition, so device_info is cast to KxmHeaterPump only
        // after the earlier checks pass.
        if (dev==null || !dev.is_login || !dev.is_online || dev.com_udp_info==null ||
                (hpinfo = (KxmHeaterPump) dev.com_udp_info.device_info) == null) {
            // An online device that fails another check, such as not being logged in, is shown as
            // offline; a null or offline dev gets the parent's text.
            if(dev!=null && dev.is_online)
                desp = context.getString(R.string.sys_dev_state_offline);
            else
                desp = super.getDevDescText(context, dev);
        }
        else {
            // is_online and hpinfo are already known to hold here, so a null hinfo is the only way
            // to reach the offline text.
            if (dev.is_online && hpinfo!=null && hpinfo.hinfo!=null) {
                if (hpinfo.hinfo.on_off)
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
    //用于判断获取到的设备状态信息是否有效
    @Override
    public boolean isSubDevInfoValid(DevInfo devInfo){
        // Checks the same chain as the status text but ignores login and online state.
        return devInfo!=null && devInfo.com_udp_info!=null && devInfo.com_udp_info.device_info!=null;
    }
    @Override
    public ElecApi getElecApi(DevInfo devInfo){
        // devInfo must not be null; null means the device does not report electricity statistics.
        return devInfo.com_udp_info!=null && devInfo.com_udp_info.is_suppport_elec_stat?devInfo.com_udp_info:null;
    }
    @Override
    public TimerApi getTimerApi(DevInfo devInfo){
        // Same pattern as getElecApi, keyed on period-timer support.
        return devInfo.com_udp_info!=null && devInfo.com_udp_info.is_support_period_timer?devInfo.com_udp_info:null;
    }

    @Override
    public int getDevListTabColorRid(){ return R.color.tab_color_wukong;}
    @Override
    public int getPowerStat(DevInfo dev){
        // Fixed value, whatever the device state.
        return 2;
    }
    @Override
    public boolean setPower(DevInfo dev, boolean turnOn){
        // Refuses switching without touching dev.
        return false;
    }
}
