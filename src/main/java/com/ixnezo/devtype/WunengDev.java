/*
 * Describes the eplug device type for the device list. It supplies resources, opens the eplug
 * control and module-info pages, and builds an on/off status line coloured by network, error and
 * power state. Both the text and the colour read dev.eplug, and getDevDescTextAndColor uses the
 * superclass result whenever it is non-null. Power goes through CLib.ClEbCtrlWork and timers
 * through the eplug object. Electricity data is exposed only when elec_info reports support for
 * it.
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
import com.ixnezo.clib.EPlug;
import com.ixnezo.typeapis.ElecApi;
import com.ixnezo.typeapis.TimerApi;
import com.ixnezo.utils.SystemInfo;
import com.galmevo.airplug.BaseActivity;
import com.galmevo.airplug.R;
import com.galmevo.eplug.EPlugContralActivity;
import com.galmevo.eplug.EplugModInfoActivity;

import java.util.ArrayList;

public class WunengDev extends WuDev
{

    public WunengDev(int[] id, ArrayList<String> names)
    {
        super(id, names);
    }

    public WunengDev(int[] did, int[][] didAndSub, ArrayList<String> names)
    {
        super(did, didAndSub, names);
    }

    @Override
    public int getGroupTitleRid()
    {
        return R.string.slave_101;
    }

    @Override
    public int getDevIconRid()
    {
        return R.drawable.dev_eplug;
    }

    @Override
    public int getUpgradeTipRid()
    {
        return R.string.v3_dev_upgrate_desc;
    }

    @Override
    public int getCategory()
    {
        return 2;
    }

    @Override
    public int getCategoryColor(Context ctx)
    {
        return ctx.getResources().getColor(R.color.dev_category_wuneng);
    }

    @Override
    public void gotoControlPage(BaseActivity curActivity, Bundle b)
    {
        // The bundle extras are copied so the control page gets the same handle; the module-info
        // page below does the same.
        Intent it = new Intent();
        it.putExtras(b);
        it.setClass(curActivity, EPlugContralActivity.class);
        curActivity.startActivity(it);
    }

    @Override
    public void gotoSmartconfigNextPage(BaseActivity curActivity, Bundle b)
    {
        Intent it = new Intent();
        it.putExtras(b);
        it.setClass(curActivity, EplugModInfoActivity.class);
        curActivity.startActivity(it);
    }

    @Override
    public boolean checkData(DevInfo dev)
    {
        if (dev.eplug != null)
            return true;
        return false;
    }

    @Override
    public SpannableStringBuilder getDevDescTextAndColor(Context ctx, DevInfo dev)
    {
        // The superclass result takes priority; the own span is built only when it returns null.
        SpannableStringBuilder buffer = super.getDevDescTextAndColor(ctx, dev);
        if (buffer != null)
            return buffer;
        StringBuffer sBuffer = new StringBuffer();
        sBuffer.append(getDevDescText(ctx, dev));
        int end = sBuffer.length();
        buffer = new SpannableStringBuilder(sBuffer);
        buffer.setSpan(new ForegroundColorSpan(getDevDescColor(ctx, dev)), 0, end,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return buffer;
    }

    @Override
    public int getDevDescColor(Context ctx, DevInfo dev)
    {
        int oColor = ctx.getResources().getColor(R.color.read_gray);
        int warnColor = ctx.getResources().getColor(R.color.air_plug_list_statu_warn);
        int normalColor = ctx.getResources().getColor(R.color.green);
        if (SystemInfo.getInstance().netState == -1)
        {
            return warnColor;
        }

        // A last_err from 1 to 14 gives the warning colour before any power state is examined.
        if (dev.last_err != 0 && dev.last_err <= 14)
            return warnColor;

        if (dev.is_login && dev.is_online)
        {
            // An online device is green only when eplug reports on; off, or a missing eplug, is
            // gray.
            if (dev.eplug != null && dev.eplug.on_off)
            {
                return normalColor;
            }
            else
            {
                return oColor;
            }
        }
        return oColor;
    }

    @Override
    public String getDevDescText(Context ctx, DevInfo dev)
    {
        String curStatus;
        // An offline device, or one without eplug, uses the superclass text; otherwise the text is
        // just the on or off string.
        if (!dev.is_online || dev.eplug == null)
        {
            return super.getDevDescText(ctx, dev);
        }

        if (dev.eplug.on_off)
        {
            curStatus = ctx.getString(R.string.state_on);
        }
        else
        {
            curStatus = ctx.getString(R.string.state_off);
        }
        return curStatus;
    }

    /**
     * Chooses the on or off power button drawable from the given flag.
     */
    public int getSwitchImage(boolean onOff)
    {
        if (onOff) return R.drawable.eplug_btn_power_on;
        return R.drawable.eplug_btn_power_off;
    }

    @Override
    public boolean isSubDevInfoValid(DevInfo devInfo)
    {
        return devInfo.eplug != null;
    }

    @Override
    public Object getSubDevInfo(DevInfo devInfo)
    {
        // There is no separate validity check, because a missing eplug already returns null, which
        // matches isSubDevInfoValid.
        return devInfo.eplug;
    }

    @Override
    public ElecApi getElecApi(DevInfo devInfo)
    {
        // The result is null unless eplug and elec_info both exist and elec_info reports
        // is_support_elec_info.
        if (devInfo.eplug != null &&
        		devInfo.eplug.elec_info != null &&
        		devInfo.eplug.elec_info.is_support_elec_info)
        {
            return devInfo.eplug.elec_info;
        }
        return null;
    }

    @Override
    public TimerApi getTimerApi(DevInfo devInfo)
    {
        return devInfo.eplug;
    }

    @Override
    public int getDevListTabColorRid()
    {
        return R.color.tab_color_wuneng;
    }

    @Override
    public boolean setPower(DevInfo dev, boolean onoff)
    {
        // This is true only when the native work call returns 0.
        return CLib.ClEbCtrlWork(dev.handle, onoff) == 0 ? true : false;
    }

    @Override
    public int getPowerStat(DevInfo dev)
    {
        // The result is 0 for on, 1 for off, and 2 when eplug is missing.
        if (dev.eplug != null)
            return dev.eplug.on_off ? 0 : 1;
        return 2;
    }
}
