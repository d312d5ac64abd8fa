/*
 * Holds one air heater's reported state in public int and boolean fields, and turns its numeric
 * mode and gear codes into display text and drawable ids through the app's resources. Each getter
 * reads only its own field. When the code is outside the listed constants, the getter falls back
 * to a fixed resource. A new object has every field at zero or false, so it shows the "no" gear
 * text, the "no mode" text and the plug_rest image.
 */
package com.ixnezo.clib;

import android.content.Context;

import com.galmevo.airplug.R;

public class IaAirHeater {
    /**
     * Mode codes matched by getModeDesp and getModeImg; any value outside 1 to 4, including 0,
     * takes their fallback resource.
     */
    public final static int AIRHEATER_MODE_SLEEP = 1;
    public final static int AIRHEATER_MODE_SAVE = 2;
    public final static int AIRHEATER_MODE_COMFOT = 3;
    public final static int AIRHEATER_MODE_FASTHOT = 4;

    /**
     * Gear codes matched only by getGearDesp; values outside 1 to 3 give the appli_no text.
     */
    public final static int AIRHEATER_GEAR_LOW = 1;
    public final static int AIRHEATER_GEAR_MID = 2;
    public final static int AIRHEATER_GEAR_HI = 3;
    public IaAirHeater() {

    }

    /**
     * int temp;//当前的温度, 以摄氏度为单位
     * int time;//剩余时间, 以分钟为单位
     * int gear;//当前的挡位, 1-3档
     * int mode;//当前工作的模式，1：睡眠，2：节能，3:舒适，4:速热
     * int power;//当前的功率，以0.1KW为单位
     * boolean onoff;//当前的开关状态, 可能会在定时器开启后自动打开,
     *   在onoff=false的情况下, 如果mode 变为了非0（0代表无模式），表示后台在计时, 除了发mode=0 没有别的操作可以关闭当前运行的模式
     */
    public int temp;// 当前的温度, 以摄氏度为单位
    public int time;// 剩余时间, 以分钟为单位
    public int gear;// 当前的挡位, 1-3档
    public int mode;// 当前工作的模式，1：睡眠，2：节能，3:舒适，4:速热
    public boolean onoff;// 当前的开关状态, 可能会在定时器开启后自动打开,
                         // 在onoff=false的情况下, 如果mode 变为了非0（0代表无模式），表示后台在计时, 除了发mode=0 没有别的操作可以关闭当前运行的模式
    public int power;//当前的功率，以0.1KW为单位

    /**
     * The fallback string is fetched first and kept when gear matches no case, so gear 0 or 4
     * gives appli_no.
     */
    public String getGearDesp(Context context) {
        String unknown = context.getString(R.string.appli_no);
        String str_gear = unknown;
        switch (gear) {
        case AIRHEATER_GEAR_LOW:
            str_gear = context.getString(R.string.appli_low);
        	break;
        case AIRHEATER_GEAR_MID:
            str_gear = context.getString(R.string.appli_mid);
        	break;
        case AIRHEATER_GEAR_HI:
            str_gear = context.getString(R.string.appli_hi);
        	break;
        }
        return str_gear;
    }

    public String getModeDesp(Context context) {
        String unknown = context.getString(R.string.appli_airheater_mode_no);
        String str_mode = unknown;
        switch (mode) {
        case AIRHEATER_MODE_SLEEP:
            str_mode = context.getString(R.string.appli_airheater_mode_sleep);
        	break;
        case AIRHEATER_MODE_SAVE:
            str_mode = context.getString(R.string.appli_airheater_mode_save);
        	break;
        case AIRHEATER_MODE_COMFOT:
            str_mode = context.getString(R.string.appli_airheater_mode_comfot);
        	break;
        case AIRHEATER_MODE_FASTHOT:
            str_mode = context.getString(R.string.appli_airheater_mode_fasthot);
        	break;
        }
        return str_mode;
    }

    /**
     * Returns a drawable resource id rather than text, so it needs no Context; mode 0 or any
     * unknown code gives plug_rest.
     */
    public int getModeImg() {
        int ret = R.drawable.plug_rest;
        switch (mode) {
            case AIRHEATER_MODE_SLEEP:
                ret = R.drawable.appli_air_heater_sleep;
                break;
            case AIRHEATER_MODE_SAVE:
                ret = R.drawable.appli_air_heater_save;
                break;
            case AIRHEATER_MODE_COMFOT:
                ret = R.drawable.appli_air_heater_comfort;
                break;
            case AIRHEATER_MODE_FASTHOT:
                ret = R.drawable.appli_air_heater_quick;
                break;
            default:
        }
        return ret;
    }

}
