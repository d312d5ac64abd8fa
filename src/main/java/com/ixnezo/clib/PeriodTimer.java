/*
 * Timer with a start time, a duration in minutes and a week mask, used to show on–off ranges and
 * detect clashes between timers. checkConflict first compares timers that share a weekday. It then
 * checks whether either timer runs past midnight into a day the other covers, recasting the
 * overflow as a timer starting at 00:00 and reusing the same-day test. Modify and delete are
 * unsupported at this level and return -1.
 */
package com.ixnezo.clib;

import android.content.Context;

import com.galmevo.airplug.TimerDaySelectActivity;

public class PeriodTimer extends DevTimer {
	public static final int PT_EXT_DT_QPCP = 1;
	public static final int PT_EXT_DT_808 = 2;
	public static final int PT_EXT_DT_101_OEM = 3;
	public static final int PT_EXT_DT_QP_POT = 4;
	public static final int PT_EXT_DT_QP_PBJ = 5;
	public static final int PT_EXT_DT_HX_YSH = 6;

	public int duration;
	public int ext_data_type;
	public int scene_id;

	public static final int CONFLICT_NONE = 0;
	public static final int CONFLICT_SAME = 1;
	public static final int CONFLICT_OVERLAP = 2;
	public static final int CONFLICT_SELFT = 3;

	public static final int OFF_TIMER_DISABLE = 0xFFFF;

	public PeriodTimer() {

	}

	/**
	 * Copies schedule fields only; ext_data_type and scene_id stay at zero.
	 */
	public PeriodTimer(PeriodTimer t) {
		id = t.id;
		hour = t.hour;
		minute = t.minute;
		enable = t.enable;
		onoff = t.onoff;
		week = t.week;
		duration = t.duration;
	}

	@Override
	public int modify(int handle) {
		return -1;
	}

	@Override
	public int del(int handle) {
		return -1;
	}

	/**
	 * An on timer ends at start plus duration, wrapped at midnight: 22:50 with 90 minutes gives
	 * (22 + 140/60) % 24 = 0 and 140 % 60 = 20, so 00:20. An off timer ends at its start.
	 */
	public int getOffHour() {
		return onoff ? (hour + (minute + duration) / 60) % 24 : hour;
	}

	public int getOffMin() {
		return onoff ? (minute + duration) % 60 : minute;
	}

	@Override
	public String getTimerDesc(Context ctx) {
		return String.format("%02d:%02d - %02d:%02d",hour,minute,getOffHour(),getOffMin());
	}

	public String getOnTimeDesc() {
		return String.format("%02d:%02d",hour,minute);
	}

	public String getOffTimeDesc() {
		return String.format("%02d:%02d",getOffHour(),getOffMin());
	}

	public String getPeriodEditOnDesc(Context ctx)
	{
		return "";
	}

	public String getPeriodEditOffDesc(Context ctx)
	{
		return "";
	}

	/**
	 * Returns SAME for equal start and duration, and OVERLAP for the same start with a different
	 * duration. NONE is returned only when neither endpoint lies inside the other range and this
	 * range does not enclose it. Endpoints are inclusive, so 08:00 for 60 against 09:00 for 60
	 * overlaps: esec 540 equals csec 540.
	 */
	private int checkConflictSameDay(PeriodTimer t) {
		int r = CONFLICT_OVERLAP;
		int sec = hour * 60 + minute;
		int esec = sec + duration;
		int csec = t.hour * 60 + t.minute;
		int ecsec = csec + t.duration;
		if ((this.hour == t.hour)
				&& (this.minute == t.minute)) {
			if (this.duration == t.duration) {
				r = CONFLICT_SAME;
			}
		} else if ((sec < csec || sec > ecsec)
				&& (esec < csec || esec > ecsec)
				&& (sec > csec || esec < ecsec)) {
			r = CONFLICT_NONE;
		}
		return r;
	}

	public boolean isCrossDay()
	{

		// Ending exactly at 24:00 already counts as crossing the day.
		return (hour * 60 + minute + duration >= 24 * 60);
	}

	public int checkConflict(PeriodTimer t) {
		int r = CONFLICT_OVERLAP;
		boolean overday = false;

		// Timers sharing a day, or both with an empty mask, are compared on the same day; a NONE
		// result falls through to the cross-day checks.
		if ((this.week & t.week) != 0 || (this.week == 0 && t.week == 0)) {
			int same = checkConflictSameDay(t);
			if(same!=CONFLICT_NONE)
			{
				return same;
			}
		}
		// week mask shifted by one day, Saturday wrapping around to bit 0
		int cweek;
		if ((this.week & TimerDaySelectActivity.satBit) != 0) {
			cweek = (this.week << 1) | 1;
		}else
		{
			cweek = (this.week << 1);
		}
		// When t runs the day after one of this timer's days and this timer passes midnight, the
		// overflow becomes a timer from 00:00. Example: 23:00 for 120 minutes gives duration 1380
		// + 120 - 1440 = 60.
		if ((t.week & cweek) != 0) {
			overday=isCrossDay();
			if (overday) {
				PeriodTimer tdiff = new PeriodTimer();
				tdiff.hour = 0;
				tdiff.minute = 0;
				tdiff.duration = this.hour * 60 + this.minute
						+ this.duration - 24 * 60;
				if (tdiff.checkConflictSameDay(t) != CONFLICT_NONE) {
					return r;
				}
			}
		}

		// Mirror of the check above: t spilling into a day on which this timer runs.
		if ((t.week & TimerDaySelectActivity.satBit) != 0) {
			cweek = (t.week << 1) | 1;
		}else
		{
			cweek = (t.week << 1);
		}
		
		if ((this.week & cweek) != 0) {
			overday=t.isCrossDay();
			if (overday) {
				PeriodTimer tdiff = new PeriodTimer();
				tdiff.hour = 0;
				tdiff.minute = 0;
				tdiff.duration = t.hour * 60 + t.minute
						+ t.duration - 24 * 60;
				if (tdiff.checkConflictSameDay(this) != CONFLICT_NONE) {
					return r;
				}
			}
		}
		r = CONFLICT_NONE;
		return r;
	}

	/**
	 * A zero-length timer is reported as conflicting with itself.
	 */
	public int check()
	{
		return duration==0?CONFLICT_SELFT:CONFLICT_NONE;
	}

}
