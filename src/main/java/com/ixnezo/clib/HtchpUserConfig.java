/*
 * Mutable holder of the three user settings; the copy constructor lets a caller edit a copy before
 * sending it.
 */
package com.ixnezo.clib;

/**
 * User settings of a heat pump, sent by CLib.ClTbCtrlStat.
 */
public class HtchpUserConfig {
	public boolean onoff;//开关
	public int work_mode;//工作模式
	public int temp;//设置温度

	public HtchpUserConfig() {
	}

	/**
	 * A copy of config, to change and send without touching the device's own.
	 */
	public HtchpUserConfig(HtchpUserConfig config) {
		// Copies field by field; config must not be null.
		onoff = config.onoff;
		work_mode = config.work_mode;
		temp = config.temp;
	}
}
