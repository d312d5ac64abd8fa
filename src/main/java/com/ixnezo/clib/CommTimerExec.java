/*
 * Plain holder of a timer's next run; next_hour and next_min give its time of day.
 */
package com.ixnezo.clib;

/**
 * Next run of a timer: next_day 0 is today, 1 tomorrow, else a week day.
 */
public class CommTimerExec {
	public boolean next_valid;//是否有效
	public int next_day;
	public int next_hour;
	public int next_min;
}
