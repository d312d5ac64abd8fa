/*
 * Holds one device timer's time of day, weekday schedule, enable and on/off flags and id. Timers
 * are ordered by minutes since midnight and format their time and repeat text. The delete, modify
 * and on/off description methods return fixed values here.
 */
package com.ixnezo.clib;

import android.content.Context;

import com.ixnezo.utils.TimeUtils;

import java.util.HashMap;
import java.util.Map;

public class DevTimer implements Comparable<DevTimer> {

    public int hour;//时
    public int minute;//分
    public int week;//每周调度
    public boolean enable;//有效标记
    public boolean onoff;//定时开关
    public int id;//定时器ID


    /**
     * Each value is stored under its field's name.
     */
    public Map<String, Object> generateMap() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("hour", hour);
        map.put("minute", minute);
        map.put("week", week);
        map.put("enable", enable);
        map.put("onoff", onoff);
        map.put("id", id);
        return map;
    }

    @Override
    public int compareTo(DevTimer dev) {
        // Orders by hour*60+minute only, so 7:05 (425) sorts before 7:30 (450), and timers
        // differing only in week or id compare equal.
        int time_a = hour * 60 + minute;
        int time_b = dev.hour * 60 + dev.minute;
        if (time_a > time_b) {
            return 1;
        } else if (time_a == time_b) {
            return 0;
        } else {
            return -1;
        }
    }

    public String getTimerDesc(Context cont) {
        // Zero-pads both parts, so hour 9 and minute 5 give 09:05; cont is not read.
        return String.format("%02d:%02d", hour, minute);
    }

    public String getRepeatDesc(Context cont) {
        String desc = null;
        // The week value is turned into text by TimeUtils.getWeek.
        desc = TimeUtils.getWeek(week, cont);
        return desc;
    }

    public int del(int dev_handle) {
        // Returns -1 for any handle.
        return -1;
    }

    public int modify(int dev_handle) {
        return -1;
    }

    public String getOnDesc(Context cont) {
        return "";
    }

    public String getOffDesc(Context cont) {
        return "";
    }

    public String getEditOnDesc(Context cont) {
        return getOnDesc(cont);
    }

    public String getEditOffDesc(Context cont) {
        return getOffDesc(cont);
    }
}
