/*
 * Describes the air plug device type for the device list. It supplies resources, opens the air
 * plug control page, or the edit-info page after smart config, and builds a coloured status line
 * from the airPlug mode, set temperature and room temperature. The text and the colour are
 * computed separately and joined by getDevDescTextAndColor, which first lets the superclass supply
 * a result. Power goes through CLib.ClSaAirCtrlPower, and the airPlug object serves as both the
 * electricity API and the timer API. Static helpers look up the device by handle, either through
 * CLib or through the UserManager's master device.
 */
package com.ixnezo.devtype;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import com.ixnezo.clib.AirPlug;
import com.ixnezo.clib.CLib;
import com.ixnezo.clib.DevInfo;
import com.ixnezo.clib.UserInfo;
import com.ixnezo.common.UIHelper;
import com.ixnezo.common.UserManager;
import com.ixnezo.typeapis.ElecApi;
import com.ixnezo.typeapis.TimerApi;
import com.ixnezo.utils.MyUtils;
import com.ixnezo.utils.SoundUtls;
import com.ixnezo.utils.SystemInfo;
import com.galmevo.airplug.BaseActivity;
import com.galmevo.airplug.R;
import com.galmevo.airplug.SmartSocketEditInfoActivity;

import java.util.ArrayList;

public class WukongDev extends WuDev
{

    public WukongDev(int[] id, ArrayList<String> names)
    {
        super(id, names);
    }

    public WukongDev(int[] did, int[][] didAndSub, ArrayList<String> names)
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
        return R.drawable.air_plug_list_icon;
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
        return ctx.getResources().getColor(R.color.dev_category_wukong);
    }

    @Override
    public void gotoControlPage(BaseActivity curActivity, Bundle b)
    {
        UIHelper.showAirPlugControlPage(curActivity, b);
    }

    @Override
    public void gotoSmartconfigNextPage(BaseActivity curActivity, Bundle b)
    {
        // All bundle extras are copied into the intent so the edit-info page receives the same
        // handle and data.
        Intent it = new Intent();
        it.putExtras(b);
        it.setClass(curActivity, SmartSocketEditInfoActivity.class);
        curActivity.startActivity(it);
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
        // The superclass result wins when it is non-null; otherwise the text is spanned over its
        // full length with the colour from getDevDescColor.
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

        // A last_err from 1 to 14 gives the warning colour; 0, or anything above 14, falls through
        // to the power check.
        if (dev.last_err != 0 && dev.last_err <= 14)
            return warnColor;

        if (dev.is_login && dev.is_online)
        {
            // For an online, logged-in device the colour is green only when airPlug reports on.
            // Off, or a missing airPlug, gives gray rather than the warning colour.
            if (dev.airPlug != null && dev.airPlug.onoff)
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
        // The full mode text is built only for an online device with airPlug and current_pan_type
        // 0. A nonzero panel type gets a power word plus the room temperature. An offline device,
        // or one without airPlug, falls back to the superclass text.
        if (!dev.is_online || dev.airPlug == null || dev.airPlug.current_pan_type != 0)
        {
            if (dev.is_online && dev.airPlug != null && dev.airPlug.current_pan_type != 0)
            {
                // The format is the indoor temperature label followed by the unit string, filled
                // in with the displayed room temperature.
                String fomat_tmp = ctx.getString(R.string.v3_list_indoor_temp)
                    + MyUtils.getTempUintString(ctx);
                String power = String.format(fomat_tmp, MyUtils.getDisplayTemp(ctx, dev.airPlug.room_temp));
                if (dev.airPlug.onoff)
                    curStatus = ctx.getString(R.string.plug_power_on);
                else
                    curStatus = ctx.getString(R.string.v3_board_power_down);
                curStatus += power;

            }
            else
            {
                return super.getDevDescText(ctx, dev);
            }
            return curStatus;
        }
        String format = ctx.getString(R.string.v3_list_indoor_temp) + MyUtils.getTempUintString(ctx);
        if (dev.airPlug.onoff)
        {
            // The mode picks the text: 0 auto, 1 cold, 2 hum, 3 wind and 4 hot. Cold and hot add
            // the set temperature, and any other value shows Error.
            switch (dev.airPlug.mode)
            {
            case 0:
                curStatus = ctx.getResources().getString(R.string.eq_air_btn_auto);
                break;
            case 4:
                StringBuffer sb = new StringBuffer(ctx.getResources().getString(R.string.eq_air_btn_hot));
                // This appends a space, the display temperature and the unit; for example, a set
                // temperature shown as 26 gives the hot label, a space, 26 and then the unit.
                String power = " " + MyUtils.getDisplayTemp(ctx, dev.airPlug.temp)
                    + MyUtils.getTempUintString(ctx);
                sb.append(power);
                curStatus = sb.toString();
                break;
            case 1:
                StringBuffer sb_cold = new StringBuffer(ctx.getResources().getString(
                    R.string.eq_air_btn_cold));
                String power_cold = " " + MyUtils.getDisplayTemp(ctx, dev.airPlug.temp)
                    + MyUtils.getTempUintString(ctx);
                sb_cold.append(power_cold);
                curStatus = sb_cold.toString();
                break;
            case 2:
                curStatus = ctx.getResources().getString(R.string.eq_air_btn_hum);
                break;
            case 3:
                curStatus = ctx.getResources().getString(R.string.eq_air_btn_wind);
                break;
            default:
                curStatus = "Error";
                break;
            }
        }
        else
        {
            curStatus = ctx.getString(R.string.v3_board_power_down);
        }

        // The room temperature is appended in both the on and the off case.
        String roomtemp = String.format(format,
            MyUtils.getDisplayTemp(ctx, dev.airPlug.room_temp));
        curStatus += roomtemp;
        return curStatus;
    }

    @Override
    public boolean isSubDevInfoValid(DevInfo devInfo)
    {
        return devInfo.airPlug != null;
    }

    @Override
    public Object getSubDevInfo(DevInfo devInfo)
    {
        if (isSubDevInfoValid(devInfo) == false)
            return null;
        return devInfo.airPlug;
    }

    @Override
    public ElecApi getElecApi(DevInfo devInfo)
    {
        // The airPlug itself is returned as the electricity API, and as the timer API below; it is
        // null when the device has none.
        return devInfo.airPlug;
    }

    @Override
    public TimerApi getTimerApi(DevInfo devInfo)
    {
        return devInfo.airPlug;
    }

    @Override
    public int getDevListTabColorRid()
    {
        return R.color.tab_color_wukong;
    }

    @Override
    public boolean setPower(DevInfo dev, boolean onoff)
    {
        // This is true only when the native power call returns 0.
        return CLib.ClSaAirCtrlPower(dev.handle, onoff) == 0 ? true : false;
    }

    @Override
    public void setPowerEffect(SoundUtls sound, boolean onoff)
    {
        // Sound 3 is played when switching on and sound 2 when switching off.
        if (onoff)
            sound.playSound(3);
        else
            sound.playSound(2);
    }

    @Override
    public int getPowerStat(DevInfo dev)
    {
        // The result is 0 when airPlug is on, 1 when it is off, and 2 when there is no airPlug.
        if (dev.airPlug != null)
            return dev.airPlug.onoff ? 0 : 1;
        return 2;
    }

    /**
     * For phone users, CLib.UserLookup is called before CLib.DevLookup with the same handle. Other
     * users get the master device of the user found by that handle, or null when no such user
     * exists.
     */
    public static DevInfo getAirDev(boolean isPhoneUser, int handle)
    {
        DevInfo dev = null;
        if (isPhoneUser)
        {
            CLib.UserLookup(handle);
            dev = CLib.DevLookup(handle);
        }
        else
        {
            UserInfo user = UserManager.sharedUserManager().findUserByHandle(handle);
            if (user != null)
                dev = user.getMasterDeviceInfo();
        }
        return dev;
    }

    /**
     * Returns the airPlug field unchanged, which can be null; a null dev throws
     * NullPointerException.
     */
    public static AirPlug getAirPlug(DevInfo dev)
    {
        return dev.airPlug;
    }
}
