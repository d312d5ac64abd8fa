/*
 * Gathers a device's timer entries and its next pending on, off and temperature events, and builds
 * a one-line text naming the next on or off action. The entries may come as an array or as a list,
 * and getTimerList hides which one is filled. The next-action text reads the CommTimerExec fields
 * for the day offset, hour and minute.
 */
package com.ixnezo.clib;

import android.content.Context;

import com.ixnezo.utils.TimeUtils;

import java.util.ArrayList;
import java.util.Arrays;

public class CommTimerInfo
{
	public static final int SF_MAX_COMMTIMERS = 32;
	public CommTimerExec next_on;
	public CommTimerExec next_off;
	public CommTimerExec next_temp_start;
	public CommTimerExec next_temp_finish;
	public byte max_timer_count;
	public CommTimer timer[];
	public ArrayList<CommTimer> timers;

	public ArrayList<CommTimer> getTimerList()
	{
		// A null or empty array falls back to the timers list itself (which may be null);
		// otherwise a new list holding the array's elements in order is returned.
		if (timer == null || timer.length == 0) return timers;

		ArrayList<CommTimer> list = new ArrayList<CommTimer>(timer.length);
		for (CommTimer t : timer)
			list.add(t);
		return list;
	}

	public String getTimerNextAction(Context ctx, boolean bOn)
	{
		String timeStr = "";
		String dayStr = "";
		String offOnStr = "";
		
		// When the device is on, the next off event is described, otherwise the next on event;
		// whichever of next_off or next_on gets checked must be non-null.
		if (bOn && next_off.next_valid)
		{
			timeStr = String.format(" %02d:%02d", next_off.next_hour, next_off.next_min);
			// A day offset of 0 means today and adds no text, 1 gives the "tomorrow" string, and
			// any other value is passed to TimeUtils.getWeekDay.
			if (next_off.next_day == 0) dayStr = "";
			else if (next_off.next_day == 1) dayStr = ctx.getString(com.galmevo.airplug.R.string.e_plug_task_tomorrow);
			else dayStr = TimeUtils.getWeekDay(ctx, next_off.next_day);
			
			offOnStr = ctx.getString(com.galmevo.airplug.R.string.state_off);
		}
		else if (!bOn && next_on.next_valid)
		{
			timeStr = String.format(" %02d:%02d", next_on.next_hour, next_on.next_min);
			if (next_on.next_day == 0) dayStr = "";
			else if (next_on.next_day == 1) dayStr = ctx.getString(com.galmevo.airplug.R.string.e_plug_task_tomorrow);
			else dayStr = TimeUtils.getWeekDay(ctx, next_on.next_day);
			
			offOnStr = ctx.getString(com.galmevo.airplug.R.string.state_on);
		}

		// With no valid event every part is empty, so the result is just the two separators, four
		// spaces.
		return dayStr + "  " + timeStr + "  " + offOnStr;
	}
	
	@Override
	public String toString() {
		return "CommTimerInfo [next_on=" + next_on + ", next_off=" + next_off
				+ ", next_temp_start=" + next_temp_start
				+ ", next_temp_finish=" + next_temp_finish + ", timer="
				+ Arrays.toString(timer) + "]";
	}
}
