/*
 * Exposes a device's electricity readings through ElecApi, returning null for them when
 * is_support_elec_info is false. It forwards peak, valley and price settings and refresh or clear
 * requests to CLib UDP calls. gotoElecMonthPage opens the monthly statistics screen only when day
 * statistics are present and valid.
 */
package com.ixnezo.clib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ixnezo.typeapis.ElecApi;
import com.galmevo.eplug.JnbInterElecMonthActivity;

public class CommElecInfo implements ElecApi{

	public boolean is_support_elec_info;
	
	public int current_power;//瓦特
	
	public int current_mil_power;//毫瓦,当current_mil_power为0时，判断current_power有效，反之亦然
	
	@Override
	public int getCurPower(){
		// Reports milliwatts: a nonzero current_mil_power wins, otherwise watts are scaled, so 15
		// W gives 15000.
		return current_mil_power != 0 ? current_mil_power : current_power*1000;
	}
	
	public ElecStatInfo elec_stat_info;
	
	public ElecDaysStatInfo elec_days_info;

	public ElectItemInfo total_elec ;
	
	public ElectItemInfo period_elec;
	
	public ElectItemInfo last_on_elec;

	@Override
	public ElecStatInfo getElecStatInfo() {
		// Returns null when the device lacks support, so callers must null-check the result.
		return !is_support_elec_info ? null: elec_stat_info;
	}

	@Override
	public ElecDaysStatInfo getElecDaysInfo() {
		// Day statistics also need a non-null object that is flagged valid.
		return !is_support_elec_info
				|| null == elec_days_info
				|| !elec_days_info.is_info_valid  ? null : elec_days_info;
	}

	@Override
	public ElectItemInfo getTotalElec() {
		return !is_support_elec_info ? null : total_elec;
	}

	@Override
	public ElectItemInfo getPeriodElec() {
		return !is_support_elec_info ? null : period_elec;
	}

	@Override
	public ElectItemInfo getLastOnElec() {
		return !is_support_elec_info ? null : last_on_elec;
	}
	
	@Override
	public int getElecValueByMonth(int type, int month) {
		// Type 1 reads the peak array, 2 the valley array, and any other value the normal array.
		// elec_stat_info must be non-null here, and month is used directly as the index.
		if(month > 12) return 0;
		if(type == 1) return  elec_stat_info.month_peak[month];
		else if(type == 2) return elec_stat_info.month_valley[month];
		else return elec_stat_info.month_normal[month];
		
	}

	@Override
	public int setPeakTime(int dev_handle, int start, int stop) {
		return CLib.ClCommUdpSetPeakTime(dev_handle, start, stop);
	}

	@Override
	public int setValleyTime(int dev_handle, int start, int stop) {
		return CLib.ClCommUdpSetValleyTimer(dev_handle, start, stop);
	}

	@Override
	public int setPeakPrice(int dev_handle, int price) {
		return CLib.ClCommUdpSetPeakPrice(dev_handle, price);
	}

	@Override
	public int setValleyPrice(int dev_handle, int price) {
		return CLib.ClCommUdpSetValleyPrice(dev_handle, price);
	}

	@Override
	public int setFlatPrice(int dev_handle, int price) {
		return CLib.ClCommUdpSetFlatPrice(dev_handle, price);
	}

	@Override
	public int refreshElecInfo(int dev_handle) {
		return CLib.ClCommUdpRefreshElecInfo(dev_handle);
	}

	@Override
	public int clearElecInfo(int dev_handle,int item) {
		return CLib.ClCommUdpClearElecStatInfo(dev_handle, item);
	}

	@Override
	public void gotoElecMonthPage(Activity curActivity, int dev_handle, int year, int month) {
		// Uses the same guard as getElecDaysInfo, so the screen never opens without valid day
		// data.
		if(!is_support_elec_info || null == elec_days_info || !elec_days_info.is_info_valid) return;
		Intent it = new Intent();
		Bundle b = new Bundle();
		// The handle, year and month travel as Intent extras under these keys.
		b.putInt("handle", dev_handle);
		b.putInt("year", year);
		b.putInt("month", month);
		it.putExtras(b);
		it.setClass(curActivity, JnbInterElecMonthActivity.class);
		curActivity.startActivity(it);
	}
}
