/*
 * The device's timer lists and its next on and off action, each valid only when its effect flag is
 * set.
 */
package com.ixnezo.clib;

/**
 * Timers of a device and its next on and off action (next_*_day 0 is today, 1 tomorrow,
 * else a week day).
 */
public class TimerInfo {
	public UdpTimer timers[];
	public UdpPeriodTimer period_timers[];
	public boolean on_effect;//下次开机有效
	/**
	 * Example: next_on_day 1, next_on_hour 7 and next_on_min 30 mean 07:30 tomorrow.
	 */
	public int next_on_day;
	public int next_on_hour;
	public int next_on_min;
	public boolean off_effect;//下次关机有效
	public int next_off_day;
	public int next_off_hour;
	public int next_off_min;
}
