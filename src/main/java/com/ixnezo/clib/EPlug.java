/*
 * Holds a smart plug's state: power, LED, electricity info and the next scheduled on and off
 * times. It serves TimerApi by switching between period timers and plain timers on
 * is_support_period_timer. The text builders turn the next_* fields into localized strings, and
 * they only show the action that is opposite to the current power state.
 */
package com.ixnezo.clib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ixnezo.typeapis.TimerApi;
import com.ixnezo.utils.TimeUtils;
import com.galmevo.airplug.PeriodTimerEditActivity;
import com.galmevo.airplug.R;
import com.galmevo.airplug.SmartSocketAddTimerActivity;

public class EPlug implements TimerApi
{
	/**
	 * Values held in led_onoff.
	 */
	public static final byte EPLUG_LED_STAUT_OFF = 0;
	public static final byte EPLUG_LED_STAUT_ON = 1;
	
	/**
	 * Event codes for work and timer set results fall between 1801 and 1899.
	 */
	public static final short EBE_BEGIN = 1800;
	public static final short EBE_SET_WORK_OK = (EBE_BEGIN + 1);
	public static final short EBE_SET_WORK_FAULT = (EBE_BEGIN + 2);
	public static final short EBE_SET_TIMER_OK = (EBE_BEGIN + 3);
	public static final short EBE_SET_TIMER_FAULT = (EBE_BEGIN + 4);
	public static final short EBE_END = (EBE_BEGIN+99);
	public int timer_count;
	public EPlugTimer[] timers;
	public EplugPeriodTimer[] period_timers;
	public boolean on_off;
	public boolean on_effect;
	public boolean off_effect;
	public int next_on_day;
	public int next_on_hour;
	public int next_on_min;
	public int next_off_day;
	public int next_off_hour;
	public int next_off_min;
	public byte led_onoff;
	public CommElecInfo elec_info;
	public boolean is_support_period_timer;
	public boolean is_support_ctrl_led;
	/**
	 * Returns the no-task text when neither next action is in effect. If the plug is on but only
	 * on_effect is set, or off with only off_effect set, it returns an empty string.
	 */
	public String getNextTimeStr(Context context)
	{
		String time_str = "";
		if(!off_effect && !on_effect)
		{
			time_str = context.getString(R.string.e_plug_no_task);
		}
		else
		{
			if(on_off && off_effect)
			{
				time_str = setStr(EPlug.this.next_off_day, EPlug.this.next_off_hour,
						EPlug.this.next_off_min, false, context);
			}
			else if(!on_off && on_effect)
			{
				time_str = setStr(EPlug.this.next_on_day, EPlug.this.next_on_hour,
						EPlug.this.next_on_min, true, context);
			}
		}
		return time_str;
	}
	/**
	 * A day of 0 means today and gives only the time, and 1 adds the tomorrow text. Any other
	 * value adds a count of days, so day 3, 7:05 gives the prefix, then "3", the days-later text
	 * and "07:05 ", with a trailing space.
	 */
	private String setStr(int day, int hour, int min, boolean is_open, Context ctx)
	{
		String outcome;
		String state = is_open?ctx.getString(R.string.eplug_power_on):ctx.getString(R.string.eplug_power_off);
		
		outcome = String.format(ctx.getString(R.string.e_plug_task_pre_format),state);
		if(day == 0)
		{
			outcome += String.format("%02d:%02d ", hour, min);
		}
		else if(day == 1)
		{
			outcome += ctx.getString(R.string.e_plug_task_tomorrow) + String.format("%02d:%02d ", hour, min);
		}
		else
		{
			outcome += day + ctx.getString(R.string.e_plug_task_day_later) + String.format("%02d:%02d ", hour, min);
		}
		return outcome;
	}
	
	/**
	 * When period timers are supported, the period_timers array is returned in place of timers.
	 */
	@Override
	public DevTimer[] getTimers()
	{
		return is_support_period_timer ? period_timers : timers;
	}

	/**
	 * Returns null for plugs without period timer support.
	 */
	@Override
	public PeriodTimer[] getPeriodTimers()
	{
		return is_support_period_timer ? period_timers : null;
	}

	@Override
	public boolean isPeriodTimer()
	{
		return is_support_period_timer;
	}

	@Override
	public boolean isLedTimer()
	{
		return false;
	}

	/**
	 * Chooses the edit screen by timer kind; the result comes back with request code 0xff.
	 */
	@Override
	public void gotoTimerEditPage(Activity curActivity, int handle, int id, int pageStyle)
	{
		Intent intent = new Intent();
		Bundle b = new Bundle();
		b.putInt("handle", handle);
		b.putInt("id", id);
		b.putInt("style", pageStyle);
		intent.putExtras(b);
		if(isPeriodTimer())
			intent.setClass(curActivity, PeriodTimerEditActivity.class);
		else
			intent.setClass(curActivity, SmartSocketAddTimerActivity.class);
		curActivity.startActivityForResult(intent, 0xff);
	}

	/**
	 * The new timer matches the kind that getTimers returns, so it fits that list.
	 */
	@Override
	public DevTimer generateTimer()
	{
		return isPeriodTimer() ? new EplugPeriodTimer() : new EPlugTimer();
	}

	@Override
	public PeriodTimer generatePeriodTimer()
	{
		return isPeriodTimer() ? new EplugPeriodTimer() : null;
	}

	/**
	 * Always returns 0 and refreshes nothing.
	 */
	@Override
	public int refreshTimer(int handle)
	{
		return 0;
	}
	
	/**
	 * Uses the caller's power flag in place of on_off. With power true, next_off_day 1 and 22:30,
	 * the result is the tomorrow text, then "22:30", then the off text; days above 1 go through
	 * TimeUtils.getWeekDay. Returns "" when the needed effect flag is false.
	 */
	public String getTimerNextAction(Context ctx, boolean power)
	{
		String time = "";
		String day = "";
		String on_off_str = "";
		if(power && off_effect)
		{
			time = String.format("%02d:%02d", next_off_hour, next_off_min);
			if (this.next_off_day == 0) {
			} else if (this.next_off_day == 1) {
				day = ctx.getString(R.string.e_plug_task_tomorrow);
			} else {
				day = TimeUtils.getWeekDay(ctx, this.next_off_day);
			}
			on_off_str = ctx.getString( R.string.state_off );
		}
		else if(!power && 	on_effect)
		{
			time = String.format("%02d:%02d", next_on_hour, next_on_min);
			if (this.next_on_day == 0) {
			} else if (this.next_on_day == 1) {
				day = ctx.getString(R.string.e_plug_task_tomorrow);
			} else {
				day = TimeUtils.getWeekDay(ctx, this.next_on_day);
			}
			on_off_str = ctx.getString( R.string.state_on );
		}
		else 
		{
			return "";
		}
	
		return new StringBuilder(day).append(time).append(on_off_str).toString();
	}

	/**
	 * Same output as the method above but uses the stored on_off; dev is only checked for null.
	 */
	@Override
	public String getTimerNextAction(Context ctx, DevInfo dev)
	{
		String time = "";
		String day = "";
		String on_off_str = "";
		if(dev == null)
			return "";
		if(on_off && off_effect)
		{
			time = String.format("%02d:%02d", next_off_hour, next_off_min);
			if (this.next_off_day == 0) {
			} else if (this.next_off_day == 1) {
				day = ctx.getString(R.string.e_plug_task_tomorrow);
			} else {
				day = TimeUtils.getWeekDay(ctx, this.next_off_day);
			}
			on_off_str = ctx.getString( R.string.state_off );
		}
		else if(!on_off && 	on_effect)
		{
			time = String.format("%02d:%02d", next_on_hour, next_on_min);
			if (this.next_on_day == 0) {
			} else if (this.next_on_day == 1) {
				day = ctx.getString(R.string.e_plug_task_tomorrow);
			} else {
				day = TimeUtils.getWeekDay(ctx, this.next_on_day);
			}
			on_off_str = ctx.getString( R.string.state_on );
		}
		else 
		{
			return "";
		}
	
		return new StringBuilder(day).append(time).append(on_off_str).toString();
	}

}
