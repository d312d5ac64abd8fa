/*
 * Keeps a process-wide, in-memory list of device serials marked as checked; addCheckedDev appends
 * a serial only when findCheckedDev, comparing with equals, does not already find it.
 */
package com.ixnezo.utils;

import java.util.ArrayList;

public class DevUpgradeRunCheck {
	private static DevUpgradeRunCheck _instance = null;
	private ArrayList<Long> checkedDev = new ArrayList<Long>();
	public static DevUpgradeRunCheck getInstance()
	{
		if (_instance == null)
			_instance = new DevUpgradeRunCheck();
		return _instance;
	}
	
	public void addCheckedDev(Long devsn)
	{
		if (!findCheckedDev(devsn))
			checkedDev.add(devsn);
	}
	
	public boolean findCheckedDev(Long devsn)
	{
		boolean ret = false;
		for (Long sn : checkedDev)
		{
			if (sn.equals(devsn))
			{
				ret = true;
				break;
			}
		}
		return ret;
	}
}
