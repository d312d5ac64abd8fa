/*
 * Holds one scheduled on/off entry: a start hour and minute, a duration in minutes, a weekday set,
 * a type code and an enable flag. The off time is derived by adding the duration to the start and
 * wrapping past midnight, and the display methods turn start, off time and repeat days into text
 * through the Android Context's string resources. Entries sort by start time of day only. The mode
 * and temperature accessors here return 0 or do nothing.
 */
package com.ixnezo.clib;

import android.content.Context;

import com.ixnezo.utils.TimeUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class CommTimer implements Comparable<CommTimer>
{
	public boolean enable;                 // 表示定时任务是否有效
	public byte type;
	public short duration;              // 持续时间，单位为分钟
	public byte id;
	public byte week;              // 一周中的哪些天
	public byte hour;
	public byte min;
	public Object extInfo;

	public static final byte UT_TYPE_ON = 1;
	public static final byte UT_TYPE_OFF = 2;
	public static final byte UT_TYPE_PERIOD_ONOFF = 3;     //所有的区间任务
	public static final byte UT_TYPE_ADVANCE_TIMER = 4;
	public static final byte UT_TYPE_ON_ADVANCE_TIMER = 5;

	/**
	 * Int copies of the byte codes above, so they can be compared directly with the int argument
	 * of the one-argument constructor.
	 */
	public static final int TYPE_ON = UT_TYPE_ON;
	public static final int TYPE_OFF = UT_TYPE_OFF;
	public static final int TYPE_PERIOD_ONOFF = UT_TYPE_PERIOD_ONOFF;
	public static final int TYPE_PERIOD_CONSTANT_TEMP = UT_TYPE_ADVANCE_TIMER;
	public static final int TYPE_PERIOD_TEMP_CURVE = UT_TYPE_ON_ADVANCE_TIMER;

	@Override
	public int compareTo(CommTimer tmr)
	{
		// Both sides become minutes since midnight, e.g. 08:15 is 495 and sorts before 09:00 at
		// 540; type, week and duration are ignored, so two different timers with the same start
		// compare as equal.
		int oft1 = hour*60+min;
		int oft2 = tmr.hour*60+tmr.min;
		if (oft1 > oft2) return 1;
		else if (oft1 == oft2) return 0;
		else return -1;
	}

	public String getTimerDesc(Context ctx) {
		// Zero-padded 24-hour start time, e.g. hour 7 and min 5 give "07:05".
		return String.format("%02d:%02d", hour, min);
	}

	public String getOnDesc(Context ctx) {
		// The leading space lets this text be appended straight after a time string.
		return " " + ctx.getString(com.galmevo.airplug.R.string.timer_poweron);
	}
	public String getOffDesc(Context ctx) {
		return " " + ctx.getString(com.galmevo.airplug.R.string.timer_poweroff);
	}

	public String getOffTimeDesc(Context ctx) {
		return String.format("%02d:%02d", getOffHour(), getOffMin());
	}

	public String getRepeatDesc(Context ctx) {
		return TimeUtils.getWeek(week,ctx);
	}

	//根据开启时间和持续时间获得关闭的小时
	public int getOffHour() {
		int ret;
		// Whole hours carried out of min+duration are added to the start hour, then wrapped mod
		// 24, e.g. 23:30 with 90 minutes gives (30+90)/60 = 2 and (23+2)%24 = 1.
		ret = (hour + (min+duration)/60) % 24;
		return ret;
	}
	//根据开启时间和持续时间获得关闭的分钟
	public int getOffMin() {
		// Same example: (30+90)%60 = 0, so the off time is 01:00.
		return (min+duration) % 60;
	}

	public boolean isCrossDay() {
		// 23*60+30+90 = 1500 ≥ 1440, so true; a timer ending exactly at midnight (total 1440) also
		// counts as crossing the day.
		return ((hour*60+min+duration) >= 24*60);
	}

	public String getEditOnDesc(Context ctx)
	{
		return getOnDesc(ctx);
	}
	public String getEditOffDesc(Context ctx)
	{
		return getOffDesc(ctx);
	}

	public CommTimer(){}

	public CommTimer(int type) {
		Calendar now = Calendar.getInstance(Locale.getDefault());

		if (type == TYPE_OFF)
		{
			duration = 0;

			Date date = now.getTime();
			// The off default is one hour ahead, and Calendar handles the day rollover, so 23:20
			// becomes 00:20; enable is left at its default false and duration at 0.
			date.setTime(date.getTime() + 3600*1000); // 1小时之后
			now.setTime(date);

			hour = (byte) now.get(Calendar.HOUR_OF_DAY);
			min = (byte) now.get(Calendar.MINUTE);
		} else {
			// Every other type starts at the current minute, enabled, running 60 minutes.
			hour = (byte) now.get(Calendar.HOUR_OF_DAY);
			min = (byte) now.get(Calendar.MINUTE);
			enable = true;
			duration = 60;
		}
	}

	public void setTimerMode(byte tmr_mode) {}

	public byte getTimerMode() { return 0; }

	public int getMinTempVal() {
		return 0;
	}

	public int getMaxTempVal() {
		return 0;
	}

	public int getCurTempVal() {
		return 0;
	}

	public void setCurTempVal(int tempVal) {
	}
}
