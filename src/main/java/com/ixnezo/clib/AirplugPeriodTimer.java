/*
 * Extends PeriodTimer with air conditioner settings and converts between the on and off times
 * users see and the start time plus duration held in the inherited hour, minute and duration
 * fields. resetTimeData derives the on and off pair from start and duration, and trimTimeData does
 * the reverse before modify sends the timer. Timers with ext_data_type 2 use the extended UDP
 * calls, and others use the plain air-plug calls.
 */
package com.ixnezo.clib;

import android.content.Context;

import com.ixnezo.utils.MyUtils;
import com.galmevo.airplug.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class AirplugPeriodTimer extends PeriodTimer {
	
	/**
	 * Hour 24 and minute 60 are out-of-range values that mark a missing on or off time, and
	 * biuldTimeString shows them as --:--.
	 */
	public static final int INVALID_HOUR = 24;
	public static final int INVALID_MINUTE = 60;
	public boolean onOff; 
	public byte mode;
	public int onHour = INVALID_HOUR;
	public int onMinutes = INVALID_MINUTE;
	public int offHour = INVALID_HOUR;
	public int offMinutes = INVALID_MINUTE;
	
	public byte temp ;

	public byte fan_speed;
	public byte fan_dir;

	public byte key_id;

	/**
	 * trimTimeData sets this when at least one of the on or off times is present. When it is
	 * false, modify skips the native call and returns -5.
	 */
	private boolean isTimerEffect = false;
	
	/**
	 * Records whether the on and off pair has been derived, so modify calls resetTimeData at most
	 * once per object.
	 */
	private boolean isReset = false;
	
	

	public AirplugPeriodTimer() {
		super();
	}
	
	public AirplugPeriodTimer(Calendar c,  boolean isSupportExt, AirPlug dev){

		this.hour = c.get(Calendar.HOUR_OF_DAY);
		this.minute = c.get(Calendar.MINUTE);
		this.enable = true;
		this.onoff = true;
		this.onHour = hour;
		this.onMinutes = minute;
		
		// 缺省的结束时间
		this.offHour = (hour + (minute + 30 )/60)%24;
		this.offMinutes =  (minute + 30 )%60;
		this.temp = 16 ;
		this.fan_speed = -1;
		this.fan_dir = -1 ;
		this.key_id  = 0;
		
		if(isSupportExt){
			// Marks the timer as extended, so del and modify take the UDP calls, and seeds mode
			// and temperature from the device.
			this.ext_data_type = 2;
			setTimerValues(dev);
		}
		this.isReset = true;
	}
	
	public void setTimerValues(AirPlug dev){
		// 其他默认值
		
		
		if(dev.room_temp <= 20){
			mode  = AirPlug.CL_AC_MODE_HOT;
			temp = 22;
		}else if(dev.room_temp <=20 && dev.room_temp > 26){
			mode = AirPlug.CL_AC_MODE_COLD;
			temp = 26;
		}else{
			mode = AirPlug.CL_AC_MODE_COLD;
			temp = (byte) dev.temp;
		}
			
	}

	public void setSimpleTimerValues(){

		this.mode = -1;
		this.temp = -1;
	
	}
	
	public boolean isSimpleTimer(){
		// A timer counts as simple when it switches off, or when setSimpleTimerValues has cleared
		// mode or temp to -1. getOnDesc then omits mode and temperature.
		return !this.onoff || this.mode == -1 || this.temp == -1;
	}
	public String getTempStr(Context mContext){
		return  new StringBuffer(String.valueOf(MyUtils.getDisplayTemp(mContext, this.temp) )).append(MyUtils.getTempUintString(mContext)) .toString();
	}
	
	
	
	public String getOnTime(){
		
		return biuldTimeString (this.onHour, this.onMinutes);
		
	}
	public String getOffTime(){
		
		return biuldTimeString(this.offHour , this.offMinutes);
		
	}
	private String biuldTimeString(int hour, int min){
		String strHourMinute;
		if (hour==INVALID_HOUR || min==INVALID_MINUTE)
		{
			strHourMinute = "--:--";
		}
		else
		{
			// Formats the current date with only the hours and minutes replaced, so hour 7 and
			// minute 5 give 07:05.
			SimpleDateFormat sdf = new SimpleDateFormat("HH:mm",Locale.getDefault()); 
			Date d = new Date();
			d.setHours(hour);
			d.setMinutes(min);
			strHourMinute = sdf.format(d); 
		}
		return strHourMinute;
	
	}
	
	
	public void resetTimeData(){
		
		this.isReset = true;
		// Out-of-range temperatures, including the -1 of a simple timer, become 16 here.
		if (this.temp < 16 || this.temp > 30)
			this.temp = 16;
		// With no off duration, only one end is kept: an on timer gets no off time, and an off
		// timer gets no on time.
		if (this.duration == OFF_TIMER_DISABLE) {
			this.onHour = this.hour;
			this.onMinutes = this.minute;
			this.offHour = this.hour;
			this.offMinutes = this.minute;

			if (this.onoff) {// 无结束时间，只保留开或关的一端
				this.offHour = 24;
			} else {
				this.onHour = 24;
			}

		} else {
			this.onHour = this.hour;
			this.onMinutes = this.minute;
			// The duration in minutes is added to the start and wrapped to one day: 22:30 with 120
			// gives (22+150/60)%24 = 0 and 150%60 = 30, so 00:30.
			this.offHour = (this.hour + (this.minute + this.duration) / 60) % 24;
			this.offMinutes = (this.minute + this.duration) % 60;
		}
	}
	/**
	 * 把开关机时间换算成开始时间和持续时间
	 */
   private void trimTimeData(){
	   
	   	/* 电源匹配*/
		if (this.onHour == INVALID_HOUR || this.onMinutes == INVALID_MINUTE) {
			// Without an on time, the timer is stored as a switch-off with no duration; onoff
			// false is inverted into onOff at the end.
			this.duration = OFF_TIMER_DISABLE;
			this.isTimerEffect = false;
			this.onoff = false;//直接关机是取反
		} else {
			this.duration = 0;
			this.onoff = true;//直接开机是取反
			this.hour = this.onHour;
			this.minute = this.onMinutes;
			this.isTimerEffect = true;
		}
		
		 /* 时间匹配！
		  * 	 超出24小时阶段无影响，并不是代表超越下一天。         
		  *    定时的时间相对于开始时间，最大值为65535min  
	 	  *     如果给出结束时间匹配的时间仍然在本日内，则取当日结束时间;如果关机时间大于1440，则认为本日无结束时间取65535
	 	  *     如果用户没设关机时间，则本日无结束时间 65535
		  */
		if (this.offHour == INVALID_HOUR || this.offMinutes == INVALID_MINUTE) {
			if (this.isTimerEffect) {
				this.duration = OFF_TIMER_DISABLE;
			}
		} else {
			this.isTimerEffect = true;
			// For an off-only timer, the start fields take the off time instead.
			if (this.duration == OFF_TIMER_DISABLE) {
				this.hour = this.offHour;
				this.minute = this.offMinutes;
			} else {
				int onMinuteOfDay = this.onHour * 60 + this.onMinutes;
				int offMinuteOfDay = this.offHour * 60 + this.offMinutes;

				// An off time earlier than the on time is taken as the next day: on 23:00 and off
				// 01:00 give 60 - 1380 = -1320, plus 1440 gives 120 minutes.
				this.duration = offMinuteOfDay - onMinuteOfDay;
				if (this.duration < 0) {
					this.duration += 1440;
				}
			}
		}
		
		
		// Fan speed, direction and key are always sent as -1, -1 and 0.
		this.fan_speed = -1 ;
		this.fan_dir = -1 ;	
		this.key_id=0;
		//取反规则
		this.onOff = !this.onoff ;
	   
   }
   
   
   
	public String getModeName(Context mContext) {

		// Unrecognised modes keep the cool label.
		int tmp_res_id = R.string.eq_air_btn_cold;
		switch (this.mode) {
		case AirPlug.CL_AC_MODE_AUTO:// 自动
			tmp_res_id = R.string.eq_air_btn_auto;
			break;
		case AirPlug.CL_AC_MODE_COLD:// 制冷 //CL_AIRPLUG_MODE_COLD
			tmp_res_id = R.string.eq_air_btn_cold;
			break;
		case AirPlug.CL_AC_MODE_AREFACTION:// //CL_AIRPLUG_MODE_HUMIDI
			tmp_res_id = R.string.eq_air_btn_hum;
			break;// 抽湿
		case AirPlug.CL_AC_MODE_WIND://CL_AIRPLUG_MODE_ANION
			tmp_res_id = R.string.eq_air_btn_wind;
			break;
		case AirPlug.CL_AC_MODE_HOT:  //CL_AIRPLUG_MODE_HOT
			tmp_res_id = R.string.eq_air_btn_hot;
			break;
		default:
		}
		return mContext.getString(tmp_res_id) ;
	
	
	}

	
	@Override
	public int del(int dev_handle) {
		// Extended timers are deleted by their full id, and plain ones by the id narrowed to a
		// byte.
		return this.ext_data_type == 2 ?  CLib.ClCommUdpPeriodTimerDel(dev_handle, id):
			CLib.ClSaAirDelPeriodTimer(dev_handle, (byte)this.id) ;
	}

	@Override
	public int modify(int dev_handle) {
		/**
		 *  UI将开始结束时间转成分钟和持续时间。
		开始只用分钟和持续时间 ,在其中仅取开始小时和分钟，
		此时后端的duration完全可以超越24小时，
		在后端get时再和onHour  onMinutes计算进一步的 offHour  offMinutes 
		 *  
		 */
		int ret ;
		// Only the extended path converts the on and off pair; the plain path sends the fields as
		// they stand.
		if (this.ext_data_type == 2) {
		
		if(!this.isReset)
			resetTimeData();
		trimTimeData();
		
		ret = isTimerEffect 
				? CLib.ClCommUdpExtPeriodTimerSet(dev_handle , this, this)
				: -5; 
		} else {
			ret = CLib.ClSaAirModifyPeriodTimer(dev_handle, this);
		}
		return ret ;
	}
	
	
	
	@Override
	public String getOnDesc(Context ctx) {
		if(this.ext_data_type == 2) {
			if(isSimpleTimer()) 		
				return new StringBuffer(" ").append(ctx.getString(R.string.timer_poweron)).toString();
			else{
				return new StringBuffer(" ").append(ctx.getString(R.string.timer_poweron)).append(" ")
					  .append(getModeName(ctx)).append(" ").append(getTempStr(ctx)).toString();
			}
		}else{
			return new StringBuffer(" ").append(ctx.getString(R.string.timer_poweron)).toString();
		}
	}

	@Override
	public String getOffDesc(Context ctx) {
		return new StringBuffer(" ").append(ctx.getString(R.string.timer_poweroff)).toString();
	}

	@Override
	public String getPeriodEditOnDesc(Context mContext) {
		return new StringBuffer(" ").append(mContext.getString(R.string.airplug_on_time)).toString();
	}

	@Override
	public String getPeriodEditOffDesc(Context mContext) {
		return new StringBuffer(" ").append(mContext.getString(R.string.airplug_off_time)).toString();
	}

}
