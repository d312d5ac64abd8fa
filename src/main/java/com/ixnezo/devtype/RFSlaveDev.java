/*
 * Shared base for RF slave devices that turns connection and bind status into description text and
 * color, and supplies helpers for names and alarm text. getDevDescText reports only problem states
 * and returns null for a bound, online slave, which leaves that case to subclasses.
 * getDevDescTextAndColor then colors the text with getDevDescColor unless the parent builder
 * already supplies one. The static helpers build display names from a slave's type codes and
 * serial, and turn door alarm records into messages.
 */
package com.ixnezo.devtype;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.ixnezo.clib.DevInfo;
import com.ixnezo.clib.Obj;
import com.ixnezo.clib.RFDoorAlarmInfo;
import com.ixnezo.clib.Slave;
import com.ixnezo.utils.MyUtils;
import com.ixnezo.utils.SystemInfo;
import com.galmevo.airplug.BaseActivity;
import com.galmevo.airplug.R;

import java.util.ArrayList;
import java.util.BitSet;

public abstract class RFSlaveDev extends RF433Dev {

    protected RFSlaveDev(int[] dev_type, ArrayList<String> names) {
        super(dev_type, names);
    }

    protected RFSlaveDev(int[] dev_type, int[][] tag, ArrayList<String> names) {
        super(dev_type, tag, names);
    }

    @Override
    public BitSet getSlideActions(DevInfo devInfo) {
        // A non-slave device always gets bit 1; a slave gets it only while online.
        BitSet actions = new BitSet();
        if (devInfo.is_slave && devInfo.is_online) {
            actions.set(1);
        } else if (!devInfo.is_slave) {
            actions.set(1);
        }

        return actions;
    }

    @Override
    public String getDevDescText(Context context, DevInfo dev) {
        String desc = null;
        // Offline takes priority over bind status; while online, BMS_BIND_ONLINE and any unlisted
        // status yield null.
        if (!dev.is_online) {
            desc = context.getString(R.string.sys_dev_state_offline);

        } else {
            if (dev.obj_status == Obj.BMS_UNBIND) {
                desc = context.getString(R.string.rf_unbind_dev);
            } else if (dev.obj_status == Obj.BMS_BINDING) {
                desc = context.getString(R.string.sys_dev_binding);

            } else if (dev.obj_status == Obj.BMS_BIND_OFFLINE) {
                desc = context.getString(R.string.sys_dev_state_offline);
            }
        }
        return desc;
    }

    @Override
    public SpannableStringBuilder getDevDescTextAndColor(Context context, DevInfo dev) {
        SpannableStringBuilder builder = super.getDevDescTextAndColor(context, dev);
        // The whole text gets one color span, from 0 to its length.
        if (builder == null) {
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
        // The warning color stays unless the network is up and the device is logged in, online and
        // bound online, which gives green.
        int warn = context.getResources().getColor(R.color.air_plug_list_statu_warn);
        int color = warn;
        if (SystemInfo.getInstance().netState == -1) {
            return color;
        }
        if (dev.is_login && dev.is_online && dev.obj_status == Obj.BMS_BIND_ONLINE) {
            color = context.getResources().getColor(R.color.green);
        }

        return color;
    }

    @Override
    public boolean checkData(DevInfo cookie) {
        return (cookie != null);
    }

    @Override
    public int getGroupTitleRid() {
        return R.string.app_name;
    }

    @Override
    public int getUpgradeTipRid() {
        return R.string.v3_dev_upgrate_desc;
    }

    @Override
    public int getDevListTabColorRid() {
        return R.color.main_color;
    }

    @Override
    public void gotoSmartconfigNextPage(BaseActivity curActivity, Bundle b) {
    }

    /**
     * Redeclared abstract so that each concrete RF slave type must supply its own category color.
     */
    @Override
    public abstract int getCategoryColor(Context context);



    /**
     * 获取子设备的默认名称
     */
    public static String getAlarmName(Context context, @NonNull Slave slave) {
        // A non-empty user name is kept. Otherwise the type name plus the formatted serial is
        // used, and when the type is unknown the empty or null name is returned unchanged.
        String name = slave.name;
        if (TextUtils.isEmpty(name)) {
            name = getDevTypeName(context, slave);
            if (!TextUtils.isEmpty(name)) {
                name += MyUtils.FormatSn(slave.sn);
            }
        }
        return name;
    }

    /**
     * 通过ext_type值得到类型名称
     */
    public static String getDevTypeName(Context context, @NonNull Slave slave) {
        String name = null;
        // Only dev_type 30 is recognised, with ext_type 35 for door, 34 for light, 36 for magnet
        // and 37 for switch; anything else gives null.
        if (slave.dev_type == 30) {
            switch (slave.ext_type) {
                case 35: {
                    name = context.getString(R.string.rf_door_dev);
                    break;
                }
                case 34: {
                    name = context.getString(R.string.rf_light_dev);
                    break;
                }
                case 36: {
                    name = context.getString(R.string.rf_magnet_dev);
                    break;
                }
                case 37: {
                    name = context.getString(R.string.rf_switch_dev);
                    break;
                }
            }
        }
        return name;
    }

    /**
     * info_type 1 always gives the destroy message; otherwise value 0 means closed, 1 means open,
     * and other values give null.
     */
    public static String getDevAlarmMsg(Context context, @NonNull RFDoorAlarmInfo alarmInfo) {
        String msg = null;
        if (alarmInfo.info_type == 1) {
            msg = context.getString(R.string.rf_alarm_info_destroy);
        } else {
            if (alarmInfo.value == 0) {
                msg = context.getString(R.string.rf_alarm_info_close);
            } else if (alarmInfo.value == 1) {
                msg = context.getString(R.string.rf_alarm_info_open);
            }
        }
        return msg;
    }
}
