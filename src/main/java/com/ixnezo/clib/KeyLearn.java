/*
 * Snapshot of a key learning session: time left, last error code and the pulse width adjust range.
 */
package com.ixnezo.clib;

/**
 * State of a key learning (CLib.ClKeyLearnGetStat).
 */
public class KeyLearn {
	public int remain_time;//剩余时间，秒
	public int last_error;//错误码
	public boolean is_narrow_plus_width;//脉宽调窄
	public int min_ajust_value;//最小微调值
	public int max_ajust_value;//最大微调值
}
