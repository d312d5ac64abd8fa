/*
 * Start and length in minutes; for example, 480 and 240 cover 08:00 to 12:00.
 */
package com.ixnezo.clib;

/**
 * A power price period: its start and length, in minutes from midnight.
 */
public class PeakTime {
	public int begin_minute;//开始时间，分钟
	public int last_minute;//持续时间，分钟
}
