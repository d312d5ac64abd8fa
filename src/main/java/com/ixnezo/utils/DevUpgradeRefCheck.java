/*
 * Records for each device, in the private "iHome" shared preferences, whether a pending firmware
 * version has been marked checked. Each value is "<version>:true" or "<version>:false", stored
 * under a key built from the class name and the device serial. Both writeCheck overloads set or
 * update that flag, and isChecked compares it with the device's current new_version. Device data
 * comes from MyUtils.getDevByHandle and state from CLib.ClGetDevStateInfo.
 */
package com.ixnezo.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixnezo.clib.CLib;
import com.ixnezo.clib.DevInfo;
import com.ixnezo.clib.DevStateInfo;

/*设备升级时，引用列表设备类型非必要显示的设备.*/

public class DevUpgradeRefCheck {
	private SharedPreferences ihomePref;
	private final String PREF_IHOME = "iHome";
	
	private static DevUpgradeRefCheck _instance = null;
	public static DevUpgradeRefCheck getInstance(Context ctx)
	{
		if (_instance == null)
			_instance = new DevUpgradeRefCheck(ctx);
		return _instance;
	}
	
	private DevUpgradeRefCheck(Context ctx)
	{
		ihomePref = ctx.getSharedPreferences(PREF_IHOME, Context.MODE_PRIVATE);
	}
	
	/**
	 * Stores the given flag against the current new_version, replacing any earlier version; does
	 * nothing unless an upgrade is available.
	 */
	public void writeCheck(int devHandle, boolean master, boolean isChecked)
	{
		DevInfo devInfo = MyUtils.getDevByHandle(devHandle, master);
		if (devInfo == null)
			return;
		
		DevStateInfo devStateInfo = CLib.ClGetDevStateInfo(devHandle);
		if (devStateInfo == null || !devStateInfo.can_update)
			return;
		
		// For serial 1234 the key is "com.ixnezo.utils.DevUpgradeRefCheck_1234".
		String strKey = new StringBuilder().append(this.getClass().getName()).append("_").append(String.valueOf(devInfo.sn)).toString();
		String strValue = new StringBuilder().append(isChecked?"true":"false").toString();
		ihomePref.edit().putString(strKey, new StringBuilder().append(devStateInfo.new_version).append(":").append(strValue).toString()).commit();
	}
	
	/* 
	 * 写入点击时引用的设备信息
	 * 升级时：请求最新升级状态时判断
	 * 升级后：请求最新升级状态时判断
	 * */
	public void writeCheck(int devHandle, boolean master)
	{
		DevInfo devInfo = MyUtils.getDevByHandle(devHandle, master);
		if (devInfo == null)
			return;
		
		DevStateInfo devStateInfo = CLib.ClGetDevStateInfo(devHandle);
		if (devStateInfo == null)
			return;
		
		String strKey = new StringBuilder().append(this.getClass().getName()).append("_").append(String.valueOf(devInfo.sn)).toString();
		String strValues = ihomePref.getString(strKey, null);
		// With an upgrade available, a missing entry or one whose version sorts lower as a string
		// is reset to "<new_version>:false"; an equal or higher stored version is kept.
		if (devStateInfo.can_update)
		{
			if (strValues == null)
				ihomePref.edit().putString(strKey, new StringBuilder().append(devStateInfo.new_version).append(":").append("false").toString()).commit();
			else
			{
				String oldVersion = strValues.split(":")[0];
				if (devStateInfo.new_version.compareTo(oldVersion) > 0)
					ihomePref.edit().putString(strKey, new StringBuilder().append(devStateInfo.new_version).append(":").append("false").toString()).commit();
			}
		}
		else
		{
			// With no upgrade available, an entry still false for the installed soft_version is
			// switched to true.
			if (strValues != null)
			{
				String oldVersion = strValues.split(":")[0];
				String old = strValues.split(":")[1];
				if (devStateInfo.soft_version.compareTo(oldVersion) == 0 && old.equals("false"))
				{
					ihomePref.edit().putString(strKey, new StringBuilder().append(devStateInfo.soft_version).append(":").append("true").toString()).commit();
				}
			}
		}
	}
	
	/**
	 * Returns true when there is no state, no pending upgrade or no device. It returns false only
	 * when no entry exists or the entry is exactly "<new_version>:false", so "2.0:true" or a false
	 * flag left from an older version both give true.
	 */
	public boolean isChecked(int devHandle, boolean master)
	{
		boolean ret = true;
		
		DevStateInfo devStateInfo = CLib.ClGetDevStateInfo(devHandle);
		
		if (devStateInfo == null || !devStateInfo.can_update)
			return ret;
		
		DevInfo devInfo = MyUtils.getDevByHandle(devHandle, master);
		if (devInfo == null)
			return ret;
		
		String strKey = new StringBuilder().append(this.getClass().getName()).append("_").append(String.valueOf(devInfo.sn)).toString();
		String strValues = ihomePref.getString(strKey, null);
		if (strValues == null)
			ret = false;
		else
		{
			String strValue = new StringBuilder().append(devStateInfo.new_version).append(":").append("false").toString();
			if (strValues.equals(strValue))
				ret = false;
		}
		
		return ret;
	}
}
