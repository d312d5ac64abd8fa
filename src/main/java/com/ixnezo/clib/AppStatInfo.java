/*
 * Fills the manufacturer, OS and app version strings from the SystemInfo singleton at
 * construction, using "unkown" when a checked field is empty.
 */
package com.ixnezo.clib;

import android.text.TextUtils;

import com.ixnezo.utils.SystemInfo;

public class AppStatInfo {
	private static final String NULL_DATA = "unkown";
	public String manufacturer_info; //厂家信息简单描述
	public String os_info;//操作系统软件信息
	public String app_version_info;//app版本信息
	public int hard_ware_type; // 0 为Msg 1为WiFi
	
	public AppStatInfo(){
		String unkown = NULL_DATA;
		SystemInfo systemInfo = SystemInfo.getInstance();
		// Devices that can place calls report 0, and others report 1.
		if(systemInfo.isCallPhone) hard_ware_type = 0;
		else hard_ware_type = 1;
		if (TextUtils.isEmpty(systemInfo.manufacturer)) {
			manufacturer_info = unkown;
		} else {
			manufacturer_info = systemInfo.product;
		}

		if (TextUtils.isEmpty(systemInfo.software)) {
			os_info = unkown;
		} else {
			os_info = systemInfo.os;
		}

		// The version is versionName, a dot, then versionCode; a null versionName becomes the text
		// null.
		app_version_info = new StringBuilder(String.valueOf(systemInfo.versionName)).append(".").append(systemInfo.versionCode).toString();
	}
}
