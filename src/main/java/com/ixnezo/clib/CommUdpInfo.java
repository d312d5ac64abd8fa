/*
 * Holds one device's reported state and implements the electricity and timer APIs on top of it.
 * The electricity getters return data only when is_suppport_elec_stat is set. The setters and
 * refresh calls forward the handle to CLib and return its int result. Timer queries go to
 * device_info when it is a LedeLampInfo, and otherwise to timer_info, with is_support_period_timer
 * choosing between period and plain timers. The navigation methods start activities and pass the
 * handle in a Bundle.
 */
package com.ixnezo.clib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ixnezo.devtype.ShareData;
import com.ixnezo.devtype.WuDev;
import com.ixnezo.typeapis.ElecApi;
import com.ixnezo.typeapis.TimerApi;
import com.ixnezo.utils.TimeUtils;
import com.galmevo.airplug.PeriodTimerEditActivity;
import com.galmevo.airplug.R;
import com.galmevo.airplug.SmartSocketAddTimerActivity;
import com.galmevo.eplug.JnbInterElecMonthActivity;

public class CommUdpInfo implements ElecApi, TimerApi
{
	public Object device_info;
	public boolean is_system_info_valid;
	public boolean is_stat_info_valid;
	public int is_all_data_update;
	//1代表是lan连接的设备
	public int is_lan_connect;
	//该设备是否有设备故障信息
	public boolean is_support_dev_err_info;
	public DevErrInfo dev_err_info;        

	public CommTimerInfo comm_timer;
	
	public boolean has_recv_flag_pkt;	//表示是否存在已经收到过至少一个认证通过的包
	
	public int ext_type;
	public int sub_type;
	
	public boolean is_support_utc_temp_curve;      //是否支持温度曲线
	public boolean is_support_dev_set_wifi_param;   //是否支持WIFI配置
	public boolean is_support_elec_ajust;
	public boolean is_suppport_elec_stat;
	public boolean is_support_period_timer;
	public boolean is_support_room_temp_ajust;	//是否支持室温校准
	public boolean is_support_la;		//是否支持负载自动学习
	public boolean is_support_public_smart_on;		//是否支持智能开机
	public boolean smart_on;				//智能开机设置
	public boolean is_support_public_shortcuts_onoff;//是否支持一键开关机的设置公共子类型
	public ShortcutPower shortcuts_onoff;		//一键开关机设置结构
	public boolean is_support_public_child_lock;	//是否支持儿童锁的公共子类型
	public byte child_lock_value;			//儿童锁设置开关
	public boolean is_support_rc;
	public boolean is_support_dev_restory_factory;		//是否支持恢复出厂设置
	public boolean is_support_public_utc_temp_ac_ctrl;	//是否支持公共的温控
	
	public ElectItemInfo total_elec;
	public ElectItemInfo period_elec;
	public ElectItemInfo last_on_elec;
	public int current_power;			//单位为W
	public int cur_milli_power;			//单位为mW， 当此字段不为0时， 优先使用此字段
	public ElecStatInfo elec_stat_info;
	public ElecDaysStatInfo elec_days_info;
	public short elec_ajust_value;
	public Line24Hour room_temp_line;
	public Line24Hour humi_line;
	public short env_room_temp_low;
	public short env_room_temp_high;
	public boolean has_utc_temp_ctrl_data;
	public AcTempCtrl tac;
	public int temp_curve_len;
	public AcTempCurve temp_curve[];
	public boolean has_utc_temp_curve_data;
	public byte room_temp;
	public short env_temp_ajust_value;   //环境监测温度校准值
	public byte temp_humidity;
	public TimerInfo timer_info;

	public int refreshData(int handle) {
		// Forwards the handle to CLib and returns its int result; no field here is changed by this
		// call.
		return CLib.ClCommUdpRefreshDevAllInfo(handle);
	}

	@Override
	public int getCurPower() {
		// Always answers in mW: cur_milli_power wins when non-zero, e.g. 15320 stays 15320;
		// otherwise watts are scaled, so current_power 15 gives 15000.
		return cur_milli_power != 0 ? cur_milli_power : current_power * 1000;
	}

	@Override
	public ElectItemInfo getTotalElec() {
		// Null whenever statistics are unsupported, even if the field holds data; the next three
		// getters follow the same rule.
		return (!is_suppport_elec_stat ? null : total_elec);
	}

	@Override
	public ElectItemInfo getPeriodElec() {
		return (!is_suppport_elec_stat ? null : period_elec);
	}

	@Override
	public ElectItemInfo getLastOnElec() {
		return (!is_suppport_elec_stat ? null : last_on_elec);
	}

	@Override
	public ElecStatInfo getElecStatInfo() {
		return (!is_suppport_elec_stat ? null : elec_stat_info);
	}

	@Override
	public ElecDaysStatInfo getElecDaysInfo() {
		// Also null when the days info is absent or not marked valid, so callers get null rather
		// than stale days data.
		return ((is_suppport_elec_stat && elec_days_info != null
				&& elec_days_info.is_info_valid ? elec_days_info : null));
	}

	@Override
	public int getElecValueByMonth(int type, int monthIndex) {
		// Only indexes above 12 return 0 early; any other index goes straight into the month
		// arrays, and elec_stat_info must be non-null.
		if (monthIndex > 12) {
			return 0;
		}

		int curValue = 0;
		// Type 1 reads peak, 2 valley, and 3 or any other value reads the normal month total.
		switch (type) {
		case 1:
			curValue = elec_stat_info.month_peak[monthIndex];
			break;
		case 2:
			curValue = elec_stat_info.month_valley[monthIndex];
			break;
		case 3:
		default:
			curValue = elec_stat_info.month_normal[monthIndex];
			break;
		}

		return curValue;
	}

	@Override
	public int setPeakTime(int handle, int begin, int duration) {
		// This and the following setters, refreshElecInfo and clearElecInfo pass their arguments
		// unchanged to the matching CLib call and return its result.
		return CLib.ClCommUdpSetPeakTime(handle, begin, duration);
	}

	@Override
	public int setValleyTime(int handle, int begin, int duration) {
		return CLib.ClCommUdpSetValleyTimer(handle, begin, duration);
	}

	@Override
	public int setPeakPrice(int handle, int price) {
		return CLib.ClCommUdpSetPeakPrice(handle, price);
	}

	@Override
	public int setValleyPrice(int handle, int price) {
		return CLib.ClCommUdpSetValleyPrice(handle, price);
	}

	@Override
	public int setFlatPrice(int handle, int price) {
		return CLib.ClCommUdpSetFlatPrice(handle, price);
	}

	@Override
	public int refreshElecInfo(int handle) {
		return CLib.ClCommUdpRefreshElecInfo(handle);
	}

	@Override
	public int clearElecInfo(int handle, int period_index) {
		return CLib.ClCommUdpClearElecStatInfo(handle, period_index);
	}

	@Override
	public void gotoElecMonthPage(Activity curActivity, int handle, int year, int month) {
		// Exits quietly when statistics are unsupported or the days data is not valid; when
		// statistics are supported, elec_days_info must be non-null because it is read here.
		if (!is_suppport_elec_stat || !elec_days_info.is_info_valid) {
			return;
		}

		Intent it = new Intent();
		Bundle b = new Bundle();

		// The month activity receives the handle, month and year as extras under these keys.
		b.putInt("handle", handle);
		b.putInt("month", month);
		b.putInt("year", year);
		it.putExtras(b);

		it.setClass(curActivity, JnbInterElecMonthActivity.class);
		curActivity.startActivity(it);
	}

	@Override
	public DevTimer[] getTimers() { //有些设备可能没有设备信息
		DevTimer[] timers = null;
		// A lamp device supplies its own timers; otherwise timer_info decides, and the result is
		// null when timer_info is null.
		if (this.device_info != null && this.device_info instanceof LedeLampInfo) {
			LedeLampInfo ledatas = (LedeLampInfo)this.device_info;
			timers = ledatas.getTimers();
		}else{
			if (this.timer_info != null) {
				timers = this.is_support_period_timer ? this.timer_info.period_timers : this.timer_info.timers;
			}
		}

		return timers;
	}

	@Override
	public PeriodTimer[] getPeriodTimers() {
		PeriodTimer[] pt = null;

		if (this.device_info != null && this.device_info instanceof LedeLampInfo) {
			LedeLampInfo ledatas = (LedeLampInfo)this.device_info;
			pt = ledatas.getPeriodTimers();
		}else{
			// Devices without period support, or without timer_info, get null.
			if ((this.timer_info != null) && this.is_support_period_timer) {
				pt = this.timer_info.period_timers;
			}
		}

		return pt;
	}

	@Override
	public boolean isPeriodTimer() {
		boolean ret = false;
		if (this.device_info != null && this.device_info instanceof LedeLampInfo) {
			LedeLampInfo ledatas = (LedeLampInfo)this.device_info;
			ret = ledatas.isPeriodTimer();
		}else{
			// Outside lamp devices the period flag alone decides, which also steers the edit
			// screen and the kind of new timer below.
			ret = this.is_support_period_timer;
		}
		return ret;
	}

	@Override
	public boolean isLedTimer() {
		boolean ret = false;
		if (this.device_info != null && this.device_info instanceof LedeLampInfo) {
			LedeLampInfo ledatas = (LedeLampInfo)this.device_info;
			// Only a LedeLampInfo can report true; every other device gives false.
			ret = ledatas.isLedTimer();
		}
		return ret;
	}

	@Override
	public void gotoTimerEditPage(Activity curActivity, int handle, int id, int page_style) {
		Intent it = new Intent();
		Bundle b = new Bundle();

		b.putInt("handle", handle);
		b.putInt("id", id);
		b.putInt("style", page_style);
		it.putExtras(b);

		// Period timers open PeriodTimerEditActivity and plain timers open
		// SmartSocketAddTimerActivity; the result comes back to curActivity with request code 0xFF
		// (255).
		if (isPeriodTimer()) {
			it.setClass(curActivity, PeriodTimerEditActivity.class);
		} else {
			it.setClass(curActivity, SmartSocketAddTimerActivity.class);
		}

		curActivity.startActivityForResult(it, 0xFF);
	}

	@Override
	public DevTimer generateTimer() {
		DevTimer t = null;
		if (this.device_info != null && this.device_info instanceof LedeLampInfo) {
			LedeLampInfo ledatas = (LedeLampInfo)this.device_info;
			t =  ledatas.generateTimer();
		}else{
			// Returns a new unsaved object of the period or plain kind to match isPeriodTimer.
			t = isPeriodTimer() ? new UdpPeriodTimer() : new UdpTimer();
		}
		return t;
	}

	@Override
	public PeriodTimer generatePeriodTimer() {
		PeriodTimer pt = null;
		if (this.device_info != null && this.device_info instanceof LedeLampInfo) {
			LedeLampInfo ledatas = (LedeLampInfo)this.device_info;
			pt =  ledatas.generatePeriodTimer();
		}else{
			// Null for non-period devices, so callers must check before use.
			pt = isPeriodTimer() ? new UdpPeriodTimer() : null;
		}
		return pt;
	}

	@Override
	public String getTimerNextAction(Context ctx, DevInfo dev) {
		String res = "";
		if (this.timer_info != null && dev != null) {
			String need_on_desc = null;
			String day_desc = null;
			String time_desc = null;
			// The power state comes from the device's WuDev lookup; without one the result is "".
			WuDev wdev  = ShareData.getDevTypeCallback().getDevTypeClass(dev);
			if (null == wdev) {
				return res;
			}
			int DevOnoff = wdev.getPowerStat(dev);
			// State 1 shows the next on event and 0 the next off event, each only when its effect
			// flag is set; any other state, or a flag left unset, returns "".
			if(DevOnoff == 1){
				if(this.timer_info.on_effect) {
					need_on_desc = ctx.getString(R.string.timer_poweron);
					time_desc =  String.format("%02d:%02d", this.timer_info.next_on_hour, this.timer_info.next_on_min);
					if (this.timer_info.next_on_day == 0) {
						day_desc =  "";
					} else if(this.timer_info.next_on_day == 1) {
						day_desc =  ctx.getString(R.string.e_plug_task_tomorrow);
					}else {
						day_desc =  TimeUtils.getWeekDay(ctx,this.timer_info.next_on_day);
					}
				}else {
					return res;
				}
			} else if (DevOnoff == 0){
				if(this.timer_info.off_effect) {
					need_on_desc = ctx.getString(R.string.timer_poweroff);
					time_desc =  String.format("%02d:%02d", this.timer_info.next_off_hour, this.timer_info.next_off_min);
					if (this.timer_info.next_off_day == 0) {
						day_desc =  "";
					} else if(this.timer_info.next_off_day == 1) {
						day_desc =  ctx.getString(R.string.e_plug_task_tomorrow);
					}else {
						day_desc =  TimeUtils.getWeekDay(ctx,this.timer_info.next_off_day);
					}
				}else {
					return res;
				}
			}else {
				return res;
			}
			// Joined with no separators, unlike CommTimerInfo's version; e.g. next_on_day 1 at
			// 7:30 gives the tomorrow text, then "07:30", then the power-on text.
			res =  day_desc + time_desc + need_on_desc;
		}
		return res;
	}

	@Override
	public int refreshTimer(int handle) {
		// Forwards the handle to CLib's timer refresh and returns its result unchanged.
		return CLib.ClCommUdpRefreshTimer(handle);
	}

}
