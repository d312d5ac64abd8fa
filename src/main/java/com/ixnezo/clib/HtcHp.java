/*
 * Holds the heat pump's state in sub-objects and sends changes back. To change a setting, edit
 * u_config or w_config, then call setUserConfig or setWorkConfig with the device handle. Each of
 * these passes its object to the native call and returns that call's result code.
 */
package com.ixnezo.clib;

import android.content.Context;

import com.galmevo.airplug.CLibApplication;
import com.galmevo.airplug.R;

/**
 * Heat pump water heater (device_info of its CommUdpInfo): user settings, work parameters,
 * temperatures, fault state and the barcode (tb_sn) of the unit.
 */
public class HtcHp {
	/**
	 * Number of work modes; work_mode runs from 0 to MODE_COUNT - 1.
	 */
	public static final int MODE_COUNT = 3;

	public String tb_sn;//机组条码
	public HtchpUserConfig u_config;//用户设置
	public HtchpWorkConfig w_config;//工作参数
	public HtchpTempInfo temp_info;//温度信息
	public HtchpFaultStat fault_stat;//故障状态
	public HtchpOtherInfo other_info;

	/**
	 * The mode after mode, back to the first after the last.
	 */
	public static int incMod(int mode){
		// Example: 0 gives 1, and 2 wraps to 0.
		return (mode + 1) % MODE_COUNT;
	}

	/**
	 * Name of the current work mode, "" when it has none.
	 */
	public String getModeDesc(){
		Context context = CLibApplication.getAppContext();
		if(context == null || u_config == null)
			return "";
		String[] modes = context.getResources().getStringArray(R.array.htchp_work_modes);
		// Guards against an out-of-range mode and also against a string array shorter than
		// MODE_COUNT.
		if(u_config.work_mode < 0 || u_config.work_mode >= modes.length)
			return "";
		return modes[u_config.work_mode];
	}

	public int setUserConfig(int handle){
		return CLib.ClTbCtrlStat(handle, u_config);
	}

	public int setWorkConfig(int handle){
		return CLib.ClTbSetWorkParam(handle, w_config);
	}
}
