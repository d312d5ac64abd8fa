/*
 * Step counter of a code match: cur_step out of max_step, e.g. 3 of 10.
 */
package com.ixnezo.clib;

/**
 * Progress of a code match; error holds the failure reason once it stops.
 */
public class CodeMatchState {
	public int flag;//匹配标志
	public int error;//错误码
	public int cur_step;//当前步骤
	public int max_step;//总步骤
}
