/*
 * Holds an air conditioner's reported state and maps its mode code, 0 to 4, to a localized label
 * and a mode icon. Both getters start from the auto resource. Auto is therefore shown for code 0
 * and also for any code outside the listed range, with no separate unknown value.
 */
package com.ixnezo.clib;

import android.content.Context;

import com.galmevo.airplug.R;

public class IaAircondition {
    /**
     * Auto is 0 here, while Key's air key modes use 5 for auto, so the two sets of codes cannot be
     * mixed.
     */
    public final static int AIRCONDITION_MODE_AUTO = 0;
    public final static int AIRCONDITION_MODE_HOT = 1;
    public final static int AIRCONDITION_MODE_CLOD = 2;
    public final static int AIRCONDITION_MODE_DELDUM = 3;// 除湿
    public final static int AIRCONDITION_MODE_WIND = 4;

    public IaAircondition() {

    }

    /**
     * boolean onoff;//开关的状态
     * int mode;//模式：0:自动  1:制热  2:制冷  3:除湿  4:送风
     * int temp; // 温度值
     * int timer;// 定时器设置的时间值, 以分钟为单位(0代表没有设定值)
     * int cur_temp;// 室内温度
     * int power;// 当前功率，以0.1KW 为单位
     */
    public boolean onoff;// 开关的状态
    public int mode;// 模式：0:自动  1:制热  2:制冷  3:除湿  4:送风
    public int temp; // 温度值
    public int timer;// 定时器设置的时间值, 以分钟为单位(0代表没有设定值)
    public int cur_temp;// 室内温度
    public int power;// 当前功率，以0.1KW 为单位

    /**
     * Mode 7, for example, matches no case and keeps the appli_air_mode_auto text set before the
     * switch.
     */
    public String getModeDesp(Context context) {
        String str_mode = context.getString(R.string.appli_air_mode_auto);
        switch (mode) {
            case AIRCONDITION_MODE_AUTO:
                str_mode = context.getString(R.string.appli_air_mode_auto);
                break;
            case AIRCONDITION_MODE_HOT:
                str_mode = context.getString(R.string.appli_air_mode_hot);
                break;
            case AIRCONDITION_MODE_CLOD:
                str_mode = context.getString(R.string.appli_air_mode_cold);
                break;
            case AIRCONDITION_MODE_DELDUM:
                str_mode = context.getString(R.string.appli_air_mode_dedum);
                break;
            case AIRCONDITION_MODE_WIND:
                str_mode = context.getString(R.string.appli_air_mode_wind);
                break;
        }
        return str_mode;
    }

    /**
     * Returns a drawable id; unknown modes fall back to appli_air_con_mode_auto, matching the
     * label fallback in getModeDesp.
     */
    public int getModeImg() {
        int ret = R.drawable.appli_air_con_mode_auto;
        switch (mode) {
            case AIRCONDITION_MODE_AUTO:
                ret = R.drawable.appli_air_con_mode_auto;
                break;
            case AIRCONDITION_MODE_HOT:
                ret = R.drawable.appli_air_con_mode_hot;
                break;
            case AIRCONDITION_MODE_CLOD:
                ret = R.drawable.appli_air_con_mode_cold;
                break;
            case AIRCONDITION_MODE_DELDUM:
                ret = R.drawable.appli_air_con_mode_hum;
                break;
            case AIRCONDITION_MODE_WIND:
                ret = R.drawable.appli_air_con_mode_wind;
                break;
        }

        return ret;
    }
}
