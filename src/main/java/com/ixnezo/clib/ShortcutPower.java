package com.ixnezo.clib;

public class ShortcutPower {
	public boolean enable;   /** 捷电开关是否启用 */
	public boolean onoff;    /** 当前捷电开关状态:true-开启 false-关闭 */
	/**
	 * Both time and remain_time are in seconds.
	 */
	public int time;       /** 设置的捷电延时时间，单位:秒 */
	public int remain_time;/** 捷电倒计时剩余时间，单位:秒 */
}
