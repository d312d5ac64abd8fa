/*
 * Describes the paired remote-control panel device type for the device list. It supplies resource
 * ids, picks the page to open, builds a coloured status line and reports which slide actions
 * apply. Navigation and status both depend on stb_info.is_matched in the device's priv_rc data: a
 * device whose set-top box is not matched opens the matching page and shows a not-matched warning.
 * Power control sends one quick on/off command that carries both the tv_info and stb_info ids, and
 * counts a zero return as success.
 */
package com.ixnezo.devtype;

import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import com.ixnezo.clib.AirPlug;
import com.ixnezo.clib.CLib;
import com.ixnezo.clib.DevInfo;
import com.ixnezo.clib.PairRcInfo;
import com.ixnezo.common.UIHelper;
import com.ixnezo.typeapis.ElecApi;
import com.ixnezo.typeapis.TimerApi;
import com.ixnezo.utils.MyUtils;
import com.ixnezo.utils.SoundUtls;
import com.ixnezo.utils.SystemInfo;
import com.galmevo.airplug.BaseActivity;
import com.galmevo.airplug.R;

import java.util.ArrayList;
import java.util.BitSet;

public class WuKongRcPanelDev extends WuDev
{

    public WuKongRcPanelDev(int[] id, ArrayList<String> names)
    {
        super(id, names);
    }

    public WuKongRcPanelDev(int[] did, int[][] didAndSub, ArrayList<String> names)
    {
        super(did, didAndSub, names);
    }

    @Override
    public int getGroupTitleRid()
    {
        return R.string.slave_808;
    }

    @Override
    public int getDevIconRid()
    {
        return R.drawable.air_plug_rc_icon;
    }

    @Override
    public int getUpgradeTipRid()
    {
        return R.string.v3_dev_upgrate_desc;
    }

    @Override
    public int getCategory()
    {
        return 1;
    }

    @Override
    public int getCategoryColor(Context ctx)
    {
        return ctx.getResources().getColor(R.color.tab_color_wukong_rc);
    }

    @Override
    public void gotoControlPage(BaseActivity curActivity, Bundle b)
    {
        // The handle comes from the bundle and is resolved through MyUtils. If the device, its
        // airPlug or its priv_rc is missing, no page is opened at all.
        int handle = b.getInt("handle");
        DevInfo dev = MyUtils.getDevByHandle(handle, curActivity.isPhoneUser);
        if (dev != null && dev.airPlug != null && dev.airPlug.priv_rc != null)
        {

            // An unmatched set-top box goes to the match page, with the byte 2 and the stb d_id,
            // instead of the panel.
            if (!dev.airPlug.priv_rc.stb_info.is_matched)
            {

                UIHelper.showRcMatchPage(curActivity, (byte) 2, dev.airPlug.priv_rc.stb_info.d_id,
                    handle);
            }
            else
                UIHelper.showSTBPanel(curActivity, b);
        }

    }

    @Override
    public void gotoSmartconfigNextPage(BaseActivity curActivity, Bundle b)
    {

    }

    @Override
    public boolean checkData(DevInfo dev)
    {
        if (dev.airPlug != null)
            return true;
        return false;
    }

    @Override
    public SpannableStringBuilder getDevDescTextAndColor(Context ctx, DevInfo dev)
    {
        // A non-null superclass result is returned as is; this class's own text and colour are
        // used only when the superclass returns null.
        SpannableStringBuilder buffer = super.getDevDescTextAndColor(ctx, dev);
        if (buffer != null)
            return buffer;
        StringBuffer sBuffer = new StringBuffer();
        sBuffer.append(getDevDescText(ctx, dev));
        int end = sBuffer.length();
        buffer = new SpannableStringBuilder(sBuffer);
        // The span runs from 0 to end, so the whole text is coloured; for a 10-character text that
        // is characters 0 to 9.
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
        // The checks run in order and the first hit wins. Network state -1 gives the warning
        // colour, then last_err from 1 to 14, then the login and online test; for example,
        // last_err 15 skips the error branch.
        if (SystemInfo.getInstance().netState == -1)
        {
            return warnColor;
        }

        if (dev.last_err != 0 && dev.last_err <= 14)
            return warnColor;

        if (dev.is_login && dev.is_online)
        {
            // A device that is online and logged in but has no airPlug or an unmatched set-top box
            // gets the warning colour, not gray.
            if (dev.airPlug != null && dev.airPlug.priv_rc.stb_info.is_matched)
            {
                return normalColor;
            }
            else
            {
                return warnColor;
            }
        }
        return oColor;
    }

    @Override
    public String getDevDescText(Context ctx, DevInfo dev)
    {
        // Only an online, logged-in device with an unmatched set-top box gets the not-matched
        // text; every other case uses the superclass text.
        if (dev != null && dev.airPlug != null && dev.is_login && dev.is_online)
        {
            if (!dev.airPlug.priv_rc.stb_info.is_matched)
                return ctx.getString(R.string.airplug_rc_not_match);
        }
        return super.getDevDescText(ctx, dev);
    }

    @Override
    public boolean isSubDevInfoValid(DevInfo devInfo)
    {
        return devInfo.airPlug != null;
    }

    @Override
    public Object getSubDevInfo(DevInfo devInfo)
    {
        // Validity is the same airPlug test as checkData, so a device without airPlug yields null.
        if (isSubDevInfoValid(devInfo) == false)
            return null;
        return devInfo.airPlug;
    }

    @Override
    public ElecApi getElecApi(DevInfo devInfo)
    {
        // This type exposes no electricity API, and no timer API either; callers receive null from
        // both.
        return null;
    }

    @Override
    public TimerApi getTimerApi(DevInfo devInfo)
    {
        return null;
    }

    @Override
    public int getDevListTabColorRid()
    {
        return R.color.tab_color_wukong_rc;
    }

    @Override
    public boolean setPower(DevInfo dev, boolean onoff)
    {
        if (dev != null && dev.airPlug != null)
        {
            PairRcInfo rc = dev.airPlug.priv_rc;
            // The command takes the tv and stb ids but not onoff, so both directions send the same
            // quick toggle.
            if (CLib.ClRcQuickCtrlOnoff(dev.handle, rc.tv_info.d_id, rc.stb_info.d_id) == 0)
                return true;
        }
        return false;
    }

    @Override
    public void setPowerEffect(SoundUtls sound, boolean onoff)
    {

        // Sound 1 is played whichever direction was requested.
        sound.playSound(1);
    }

    @Override
    public int getPowerStat(DevInfo dev)
    {
        // This returns a constant 2, the same value WukongDev and WunengDev return when they have
        // no sub-device data.
        return 2;
    }

    @Override
    public BitSet getSlideActions(DevInfo dev)
    {
        // Without airPlug the superclass decides. With airPlug, bit 1 is always set, and bit 2
        // only when the device is online, logged in and has tv or stb matched. For example, a
        // device that is online with only tv matched gets {1, 2}, and an offline one gets {1}.
        BitSet mgr = null;
        if (dev.airPlug != null)
        {
            mgr = new BitSet();
            if (dev.is_online && dev.is_login)
            {
                AirPlug air = dev.airPlug;
                if (air != null
                    && (air.priv_rc.stb_info.is_matched || air.priv_rc.tv_info.is_matched))
                    mgr.set(2);
                mgr.set(1);
            }
            else
            {
                mgr.set(1);
            }
        }
        else
        {
            mgr = super.getSlideActions(dev);
        }
        return mgr;
    }

}
