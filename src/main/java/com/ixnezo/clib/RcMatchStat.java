/*
 * Match progress as cur_step of max_step, plus an error code and the key to try next.
 */
package com.ixnezo.clib;

/**
 * Progress of a remote control match; recommon_key_id is the key to press next.
 */
public class RcMatchStat {
	public byte recommon_key_id;//推荐按键
	public int error;//错误码
	public int cur_step;//当前步骤
	public int max_step;//总步骤
}
