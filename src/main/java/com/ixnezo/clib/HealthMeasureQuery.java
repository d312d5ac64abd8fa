/*
 * Selects one member's measurements of kind hdt between begin_time and end_time.
 */
package com.ixnezo.clib;

/**
 * Query for the measurements of a member (CLib.ClMeasureQuery); times in seconds.
 */
public class HealthMeasureQuery {
	public int fm_id;//家庭成员id
	public int hdt;//测量类型
	public int begin_time;
	public int end_time;
}
