/*
 * One alarm record: its type id and when it happened, in seconds.
 */
package com.ixnezo.clib;

/**
 * One alarm of the car air plug.
 */
public class CarAlarm {
	public int id;//报警类型
	public int time;//报警时间，秒
}
