/*
 * Contract for a device type's power statistics. Getters return the current power and stored
 * totals. Setters for the peak and valley periods and the three prices each take a device handle
 * and return an int result. A last call opens a month page.
 */
package com.ixnezo.typeapis;

import android.app.Activity;

import com.ixnezo.clib.ElecDaysStatInfo;
import com.ixnezo.clib.ElecStatInfo;
import com.ixnezo.clib.ElectItemInfo;

/**
 * Power use of one device type; the getters return null while the device gives no power data.
 */
public interface ElecApi {

	/**
	 * 当前功率，毫瓦
	 */
	int getCurPower();

	/**
	 * 电量统计信息
	 */
	ElecStatInfo getElecStatInfo();

	/**
	 * 按天的电量统计
	 */
	ElecDaysStatInfo getElecDaysInfo();

	/**
	 * 累计电量
	 */
	ElectItemInfo getTotalElec();

	/**
	 * 阶段电量
	 */
	ElectItemInfo getPeriodElec();

	/**
	 * 上次开机电量
	 */
	ElectItemInfo getLastOnElec();

	/**
	 * 某月的电量
	 * 
	 * @param type 电量类型
	 * @param month 月份
	 */
	int getElecValueByMonth(int type, int month);

	/**
	 * 设置峰电时段
	 */
	int setPeakTime(int dev_handle, int start, int stop);

	/**
	 * 设置谷电时段
	 */
	int setValleyTime(int dev_handle, int start, int stop);

	/**
	 * The peak, valley and flat prices are set by separate calls, each for one device handle.
	 */
	int setPeakPrice(int dev_handle, int price);

	int setValleyPrice(int dev_handle, int price);

	int setFlatPrice(int dev_handle, int price);

	/**
	 * 刷新电量信息
	 */
	int refreshElecInfo(int dev_handle);

	/**
	 * 清除电量统计
	 */
	int clearElecInfo(int dev_handle, int item);

	/**
	 * 打开某月的电量页面
	 */
	void gotoElecMonthPage(Activity curActivity, int dev_handle, int year, int month);
}
