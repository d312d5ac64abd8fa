/*
 * AirPlug models one air-conditioner plug: public fields hold the device state, and most methods
 * forward a request to a static CLib call keyed by the device handle, returning that call's int
 * result. None of its methods assign the state fields; they only read them, to derive power,
 * electricity prices, peak/valley time ranges, next timer actions and remote-key lookups. Through
 * ElecApi and TimerApi it picks the timer array and timer edit screen from the period-timer
 * support flags. The static AirPlugLogin looks up or creates a user by serial number before any
 * device work.
 */
package com.ixnezo.clib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ixnezo.typeapis.ElecApi;
import com.ixnezo.typeapis.TimerApi;
import com.ixnezo.utils.MyUtils;
import com.ixnezo.utils.TimeUtils;
import com.galmevo.airplug.AirPlugPeriodExtTimerEditActivity;
import com.galmevo.airplug.PeriodTimerEditActivity;
import com.galmevo.airplug.R;
import com.galmevo.airplug.SmartSocketAddTimerActivity;
import com.galmevo.eplug.JnbInterElecMonthActivity;

import java.util.Calendar;

public class AirPlug implements ElecApi, TimerApi
{
	/**
	 * Most control methods pass this field as the first CLib argument; setPeakTime, setValleyTime,
	 * the price setters, refreshElecInfo, clearElecInfo, setTempCtrl and AcCtrTempCurve take their
	 * own handle parameter instead.
	 */
	public int handle;
	public int temp;
	public byte temp_humidity;
	public int room_temp;
	public int wind;
	public int wind_direct;
	public int mode;

	final public static byte CL_AC_MODE_AUTO = 0;
	final public static byte CL_AC_MODE_COLD = 1;
	final public static byte CL_AC_MODE_AREFACTION = 2;
	final public static byte CL_AC_MODE_WIND = 3;
	final public static byte CL_AC_MODE_HOT = 4;

	final public static byte CL_AC_DIR_AUTO = 0;
	final public static byte CL_AC_DIR_1 = 1;
	final public static byte CL_AC_DIR_2 = 2;
	final public static byte CL_AC_DIR_3 = 3;
	
	final public static byte CL_AC_WIND_AUTO = 0;
	final public static byte CL_AC_WIND_HIGH = 1;
	final public static byte CL_AC_WIND_MIDD = 2;
	final public static byte CL_AC_WIND_LOW = 3;
	
	final public static int AIRPLUG_LED_ON = 0;
	final public static int AIRPLUG_LED_OFF = 1;
	final public static int AIRPLUG_LED_SMART = 2;
	public byte current_pan_type;
	/**
	 * getCurPower prefers this value and falls back to cur_power scaled by 1000 only when it is
	 * zero.
	 */
	public int cur_milli_power;
	public int cur_power;
	public ElectItemInfo total_elec;
	public ElectItemInfo period_elec;
	public ElectItemInfo last_on_elec;

	public ElecStatInfo elec_stat_info;
	public ElecDaysStatInfo elec_days_info;

	public boolean onoff;
	public boolean on_effect;
	public boolean off_effect;
	public boolean is_support_period_timer;
	public boolean is_support_peroid_ext_timer;
	public boolean is_support_child_lock;
	public boolean is_support_temp_curve;
	public boolean is_support_led_color;
	public boolean air_led_on_off;
	public int air_led_smart_on_off;
	public int led_color_on;
	public int led_color_off;
	public AcTempCurve tempCurve[];
	public boolean is_support_param_ajust;
	public WkParamAdjust ajust_info;
	public boolean is_support_switch_pan;
	public Line24Hour humi_line;
	public Line24Hour room_temp_line;

	public final static byte ELECTRIC_TOTAL_INT = 0;
	public final static byte ELECTRIC_TOTAL_DECI = 1;
	public final static byte ELECTRIC_TOTAL = 2;
	public final static byte ELECTRIC_PEAK = 3;
	public final static byte ELECTRIC_VALLEY = 4;

	public boolean is_support_room_temp_ajust;
	public short env_temp_ajust_value;
	public short env_room_temp_high;
	public short env_room_temp_low;

	public boolean is_support_elec_ajust;
	public short elec_ajust_value;
	
	public PairRcInfo priv_rc;
	final public static int RC_STB = 0;
	final public static int RC_TV = 1;
	
	public byte child_lock_value;
	public boolean is_support_temp_ac_ctrl;
	public AcTempCtrl tempCtrl;
	public static final int INTELL_TEMP_COOL = 0;
	public static final int INTELL_TEMP_HEAT = 1;
	public static final int INTELL_TEMP_TIME_MIN = 0;
	public static final int INTELL_TEMP_TIME_MAX = 23;
	public static final byte INTELL_TEMP_DEFALT_MIN = 23;
	public static final byte INTELL_TEMP_DEFALT_MAX = 26;
	public static final int INTELL_TEMP_TIME_DEFAUL_START = 9;
	public static final int INTELL_TEMP_TIME_DEFAULT_END = 18;
	public static final int INTELL_TEMP_WEEK_DEFAULT = 0x3e;
	public static final byte AIRPLUG_TEMPER_LOW = 16;
	public static final byte AIRPLUG_TEMPER_MAX = 30;
	public static final int AILPLUG_TEMP_VPT = 20;

	final public static byte CHILD_LOCK_NONE = 0;
	final public static byte CHILD_LOCK_ALL = 1;
	final public static byte CHILD_LOCK_NO_ONOFF = 2;
	
	final public static byte AC_PAN_CLOUD = 0;
	final public static byte AC_PAN_WINDOW = 1;
	
	/**
	 * getTimers returns period_timers when is_support_period_timer is set and timers otherwise, so
	 * only one of the two arrays is read at a time.
	 */
	public int timer_count;
	public AirplugPeriodTimer period_timers[];
	public AirplugTimer timers[];
	public AirPlugNoScreenKeyInfo[] keys;
	public AirPlugMatchCodeInfo[] code_infos;
	public int current_code_id;
	public boolean smart_on_enable;
	public AirPlugSmartOn smart_on_info;

	public boolean smart_off_enable;
	public AirPlugSmartOff smart_off_info;

	public boolean smart_sleep_enable;
	public AirPlugSmartSleep smart_sleep_info;
	/**
	 * Day values for the next scheduled action: in getTimerNextAction, 0 prints no day, 1 prints
	 * the tomorrow string and any other value goes to TimeUtils.getWeekDay.
	 */
	public int next_on_day;
	public int next_on_hour;
	public int next_on_min;
	public int next_off_day;
	public int next_off_hour;
	public int next_off_min;
	/**
	 * True when at least one of the two 24-hour lines exists and is flagged valid; a null line is
	 * treated as unsupported rather than throwing.
	 */
	public boolean isSupportLine24Hour()
	{
		if ((room_temp_line != null && room_temp_line.is_valid == true)
				|| (humi_line != null && humi_line.is_valid == true))
		{
			return true;
		}
		return false;
	}
	
	/**
	 * Clears only the period counter; clearElecInfo takes one of the ELEC_CLEAR_* types for the
	 * others.
	 */
	public int ElecClear()
	{
		return CLib.ClElecClear(handle, ELEC_CLEAR_PERIOD);
	}
	

	public int RefreshAirPlugElecInfo()
	{
		return CLib.ClRefreshElecInfo(handle);
	}
	public int RefreshAirPlugTimer()
	{
		return CLib.ClRefreshAirPlugTimer(handle);
	}
	public int SaAirSetLedColor(int on_color,int off_color)
	{
		return CLib.ClSaAirSetLedColor(handle, on_color, off_color);
	}
	public int SaAirCtrlLedPower(int onoff)
	{
		return CLib.ClSaAirCtrlLedPower(handle, onoff);
	}
	/**
	 * Example: cur_milli_power 0 and cur_power 5 gives 5000; cur_milli_power 4800 gives 4800
	 * whatever cur_power holds.
	 */
	public int getCurPower()
	{
		return (cur_milli_power!=0)?cur_milli_power:cur_power*1000;
	}
	public ElecStatInfo getElecStatInfo()
	{
		return elec_stat_info;
	}
	public ElecDaysStatInfo getElecDaysInfo()
	{
		// Returns null, not stale data, when the days info is missing or not yet marked valid, so
		// callers only need a null check.
		return (elec_days_info != null && elec_days_info.is_info_valid == true)?elec_days_info:null;
	}
	public ElectItemInfo getTotalElec()
	{
		return total_elec;
	}
	public ElectItemInfo getPeriodElec()
	{
		return period_elec;
	}
	public ElectItemInfo getLastOnElec()
	{
		return last_on_elec;
	}
	/**
	 * month indexes the elec_stat_info arrays directly and values above 12 return 0;
	 * elec_stat_info must be non-null.
	 */
	public int getElecValueByMonth(int type,int month)
	{
		if(month > 12)
		{
			return 0;
		}
		// type 1: peak, type 2: valley, otherwise normal
		return type==1?elec_stat_info.month_peak[month]:
			type==2?elec_stat_info.month_valley[month]:elec_stat_info.month_normal[month];
	}
	/**
	 * Totals are cut down with integer division at each step before the price is applied. Example:
	 * month_peak 2345 gives peak_num 23, and peak_price 80 gives peak_money 80*23/10 = 184;
	 * month_valley 1000 with valley_price 40 gives 40. The sum 224 yields 2 for
	 * ELECTRIC_TOTAL_INT, 24 for ELECTRIC_TOTAL_DECI, 2.24 for ELECTRIC_TOTAL, 1.84 for
	 * ELECTRIC_PEAK and 0.40 for ELECTRIC_VALLEY; any other type gives 0.
	 */
	public float get_price(int position, int price_type)
	{
		float price = 0.0f;
		if(position >= 0 && position <= elec_stat_info.month_peak.length)
		{
			int peak_num =  elec_stat_info.month_peak[position]/100;
			int valley_num =  elec_stat_info.month_valley[position]/100;
			int peak_money = elec_stat_info.peak_price * peak_num / 10;
			int valley_money = elec_stat_info.valley_price * valley_num / 10;
			price = price_type==ELECTRIC_TOTAL_INT? (int)((peak_money + valley_money)/100) :
					price_type==ELECTRIC_TOTAL_DECI? ((peak_money + valley_money)%100):
					price_type==ELECTRIC_TOTAL? ((peak_money + valley_money)/100f):
					price_type==ELECTRIC_PEAK? (peak_money/100f):
					price_type==ELECTRIC_VALLEY?(valley_money/100f):0;
		}
		return price;
	}
	/**
	 * true selects the peak window and false the valley window, and the result is formatted as
	 * "begin~end". Example: begin 1380 and length 480 give hour 23, and the end 1860 minutes gives
	 * 31, wrapped to 7, so "23:00~7:00". Hours are not zero-padded and 24 is subtracted at most
	 * once.
	 */
	public String get_time_str(boolean is_begin_time)
	{
		int hour = 0, min = 0;
		int end_hour = 0, end_min = 0;
		int begin_minute = 0, last_minute = 0;
		if(is_begin_time == true)
		{
			begin_minute = elec_stat_info.peak_time.begin_minute;
			last_minute = elec_stat_info.peak_time.last_minute;
		}else{
			begin_minute = elec_stat_info.valley_time.begin_minute;
			last_minute = elec_stat_info.valley_time.last_minute;
		}
		hour = begin_minute / 60;
		min = begin_minute % 60;
		end_hour =  (begin_minute + last_minute) / 60;
		end_min = (begin_minute + last_minute) % 60;
		
		String min_str = "" + min;
		String end_min_str = "" + end_min;
		if(end_hour >= 24)
		{
			end_hour -= 24;
		}
		if(hour >= 24)
		{
			hour -= 24;
		}
		if(min < 10)
		{
			min_str = "0"+min;
		}
		if(end_min < 10)
		{
			end_min_str = "0"+end_min;
		}
		return "" + hour + ":" + min_str + "~" + end_hour + ":" + end_min_str;
	}
	/**
	 * No user for the serial leads to a fresh login with the formatted serial, and the user is
	 * added to the list only when the login returns 0. An existing user is logged in again only
	 * when relogin is set and its first device exists and is offline. Nothing is returned, so the
	 * caller cannot see a failed login.
	 */
	public static void AirPlugLogin(long sn, String pwd, boolean relogin)
	{
		UserInfo user = CLib.UserLookupBySn(sn);
		if(user == null )
		{
			user=new UserInfo();
			int res = CLib.ClUserLogin(user, MyUtils.FormatSn(sn), pwd, 1);
			if(res == 0)
			{
				//add manual to list
				CLib.AddUser(user);
			}
		}
		else if(relogin)
		{
			if(user.dev!=null && user.dev[0]!=null &&!user.dev[0].is_online)
			{
				CLib.ClUserRelogin(user.UserHandle);
			}
		}
	}
    /**
     * Type values passed through clearElecInfo to ClElecClear; ElecClear always uses
     * ELEC_CLEAR_PERIOD.
     */
    public static final int ELEC_CLEAR_PERIOD = 0;
    public static final int ELEC_CLEAR_LAST_ON = 1;
    public static final int ELEC_CLEAR_TOTAL = 2;
    public static final int ELEC_CLEAR_ALL_ELEC = 3; //清除总电量
	/**
	 * begin and duration are narrowed to short before the call, so values outside the short range
	 * wrap.
	 */
	public int setPeakTime(int handle, int begin,int duration)
	{
		return CLib.ClSaAirSetPeakTime(handle, (short)begin, (short)duration);
	}
	public int setValleyTime(int handle, int begin,int duration)
	{
		return CLib.ClSaAirSetValleyTime(handle, (short)begin, (short)duration);
	}
	public int setPeakPrice(int handle, int price)
	{
		return CLib.ClSaAirSetPeakPrice(handle, price);
	}
	public int setValleyPrice(int handle, int price)
	{
		return CLib.ClSaAirSetValleyPrice(handle, price);
	}
	public int setFlatPrice(int handle, int price)
	{
		return CLib.ClSaAirSetNormalPrice(handle, price);
	}
	/**
	 * The extra UDP refresh is sent only when elec_days_info exists; the returned value is always
	 * that of ClRefreshElecInfo.
	 */
	public int refreshElecInfo(int handle)
	{
		if(elec_days_info != null)
		{
			CLib.ClCommUdpRefreshElecInfo(handle);
		}
		return CLib.ClRefreshElecInfo(handle);
	}
	public int clearElecInfo(int handle, int type)
	{
		return CLib.ClElecClear(handle, type);
	}
	/**
	 * elec_days_info must be non-null; when it is not yet valid nothing is started. The target
	 * activity reads the extras "handle", "month" and "year".
	 */
	public void gotoElecMonthPage(Activity curActivity,int handle,int year, int month)
	{
		if(elec_days_info.is_info_valid)
		{
			Intent it = new Intent();
			Bundle b = new Bundle();
			b.putInt("handle", handle);
			b.putInt("month", month);
			b.putInt("year", year);
			it.putExtras(b);
			it.setClass(curActivity, JnbInterElecMonthActivity.class);
			curActivity.startActivity(it);
		}
	}
	/**
	 * Choice depends on is_support_period_timer alone, so a device with only the extended flag
	 * gets the plain timers array.
	 */
	public DevTimer[] getTimers()
	{
		return is_support_period_timer?period_timers:timers;
	}
	public PeriodTimer[]  getPeriodTimers()
	{
		return  is_support_period_timer?period_timers:null;
	}
	/**
	 * Either support flag counts, which makes generateTimer, generatePeriodTimer and
	 * gotoTimerEditPage take the period path.
	 */
	public boolean isPeriodTimer()
	{
		return is_support_period_timer||is_support_peroid_ext_timer;
	}
	public boolean isLedTimer()
	{
		return false;
	}
	/**
	 * The extended-period screen wins over the plain period screen, which wins over the basic
	 * timer screen. The result comes back to curActivity with request code 0xff, and the extras
	 * are "handle", "id" and "style".
	 */
	public void gotoTimerEditPage(Activity curActivity,int handle,int id, int pageStyle)
	{
		Intent intent = new Intent();
		Bundle b = new Bundle();
		b.putInt("handle", handle);
		b.putInt("id", id);
		b.putInt("style", pageStyle);
		intent.putExtras(b);
		if(is_support_peroid_ext_timer)
		{
			intent.setClass(curActivity, AirPlugPeriodExtTimerEditActivity.class);
		}
		else if(isPeriodTimer())
		{
			intent.setClass(curActivity, PeriodTimerEditActivity.class);
		}
		else
		{
			intent.setClass(curActivity, SmartSocketAddTimerActivity.class);
		}
		
		curActivity.startActivityForResult(intent, 0xff);
	}
	/**
	 * Returns 0 without contacting CLib; RefreshAirPlugTimer is the method that sends a timer
	 * refresh.
	 */
	public int refreshTimer(int handle)
	{
		//temp not needed;
		return 0;
	}
	public DevTimer generateTimer()
	{
		return isPeriodTimer()?new AirplugPeriodTimer():new AirplugTimer();
	}
	/**
	 * The new timer gets the current Calendar, the extended flag and this plug; null when neither
	 * period flag is set.
	 */
	public PeriodTimer generatePeriodTimer()
	{
		return isPeriodTimer()?new AirplugPeriodTimer(Calendar.getInstance(), is_support_peroid_ext_timer, this):null;
	}
	/**
	 * A device that is on with off_effect shows the next off time; one that is off with on_effect
	 * shows the next on time; anything else gives "". dev is only checked for null. Example:
	 * next_off_day 0, hour 7, minute 5 gives " 07:05 " plus the power-off string, with a leading
	 * space from the empty day part.
	 */
	public String getTimerNextAction(Context ctx, DevInfo dev)
	{
		if(dev == null)
			return "";
		String timeStr ;
		String dayStr;
		String opStr;
		if(onoff && off_effect)
		{
			timeStr = String.format("%02d:%02d", next_off_hour, next_off_min);
			if(next_off_day == 0)
			{
				dayStr="";
			}
			else if(next_off_day ==1)
			{
				dayStr = ctx.getString(R.string.e_plug_task_tomorrow);
			}
			else
			{
				dayStr = TimeUtils.getWeekDay(ctx, next_off_day);
			}
			opStr = ctx.getString(R.string.timer_poweroff);
		}
		else if(!onoff && on_effect)
		{
			timeStr = String.format("%02d:%02d", next_on_hour, next_on_min);
			if(next_on_day == 0)
			{
				dayStr="";
			}
			else if(next_on_day ==1)
			{
				dayStr = ctx.getString(R.string.e_plug_task_tomorrow);
			}
			else
			{
				dayStr = TimeUtils.getWeekDay(ctx, next_on_day);
			}
			opStr = ctx.getString(R.string.timer_poweron);
		}
		else
		{
			return "";
		}
		StringBuffer sb = new StringBuffer(dayStr);
		sb.append(" ");
		sb.append(timeStr);
		sb.append(" ");
		sb.append(opStr);
		return sb.toString();
	}

	/**
	 * The flag and timeout are passed unchanged to the library; progress is read back through
	 * GetCodeMatchState and ended with StopCodeMatch.
	 */
	public int StartCodeMatch(boolean isAllMatch, int timeOut)
	{
		return CLib.ClStartCodeMatch(handle, isAllMatch?true:false, timeOut);
	}

	public int StopCodeMatch()
	{
		return CLib.ClStopCodeMatch(handle);
	}

	public CodeMatchState GetCodeMatchState()
	{
		return CLib.ClGetCodeMatchState(handle);
	}

	public int SaAirResetMatchCode(int codeId)
	{
		return CLib.ClSaAirRestIrCodeId(handle, codeId);
	}
	public int off_minute;
	public int on_minute;

	/**
	 * Event codes lie between SAE_BEGIN and SAE_END; success codes run from 1201 to 1216 and
	 * failure codes from 1250 to 1262.
	 */
	public static final short SAE_BEGIN = 1200;
	public static final short SAE_INFO_MODIFY = 1201;
	public static final short SAE_AIR_CTRL_OK = 1202;
	public static final short SAE_MODIFY_TIMER_OK = 1203;
	public static final short SAE_MODIFY_PRICE_OK = 1204;
	public static final short SAE_MODIFY_PERIOD_OK = 1205;
	public static final short SAE_CTRL_LED_OK = 1206;
	public static final short SAE_DEL_TIMER_OK = 1207;
	public static final short SAE_SMART_CTRL_OK = 1208;
	public static final short SAE_CODE_MATCH_DEV_READY_OK = 1209;
	public static final short SAE_CODE_MATCH_DEV_RECV_CODE = 1210;
	public static final short SAE_CODE_MATCH_STAT_MODIFY = 1211;
	public static final short SAE_CODE_MATCH_STOP_OK = 1212;
	public static final short SAE_CODE_MATCH_OK = 1213;
	public static final short SAE_SET_NICK_NAME_OK = 1214;
	public static final short SAE_DEV_POWER_NOTIFY = 1215;
	public static final short SAE_CRT_LED_COLOR_OK = 1216;

	public static final short SAE_MODIFY_TIMER_FAILED = 1250;
	public static final short SAE_AIR_CTRL_FAILED = 1251;// 控制空调失败
	public static final short SAE_MODIFY_PRICE_FAILED = 1252;
	public static final short SAE_MODIFY_PERIOD_FAILED = 1253;
	public static final short SAE_CTRL_LED_FAILED = 1254;
	public static final short SAE_DEL_TIMER_FAILED = 1255;
	public static final short SAE_SMART_CTRL_FAILED = 1256;
	public static final short SAE_CODE_MATCH_START_FAILED = 1257;
	public static final short SAE_CODE_MATCH_STOP_FAILED = 1258;
	public static final short SAE_CODE_MATCH_FAILED = 1259;
	public static final short SAE_SET_NICK_NAME_FAILED = 1260;
	public static final short SAE_AIR_CTRL_NOT_MATCH = 1261;
	public static final short SAE_CTRL_LED_COLOR_FAILED = 1262;
	public static final short SAE_END = 1299;

	/**
	 * context is not used here or in the four control methods below; each sends one value for this
	 * handle and returns the library result.
	 */
	public int SaAirCtrlPower(Context context, boolean onoff)
	{
		return CLib.ClSaAirCtrlPower(handle, onoff);
	}

	public int SaAirCtrlMode(Context context, byte mode)
	{
		return CLib.ClSaAirCtrlMode(handle, mode);
	}

	public int SaAirCtrlTemp(Context context, byte temp)
	{
		return CLib.ClSaAirCtrlTemp(handle, temp);
	}

	public int SaAirCtrlWind(Context context, byte wind)
	{
		return CLib.ClSaAirCtrlWind(handle, wind);
	}

	public int SaAirCtrlWindDirect(Context context, byte wind_direct)
	{
		return CLib.ClSaAirCtrlWindDirect(handle, wind_direct);
	}

	// 0，表示打开 1 表示关闭，
	@Deprecated
	public int SaAirCtrlLedPower(boolean onoff)		
	{
		// Callers migrating to the int overload pass the device value directly.
		return CLib.ClSaAirCtrlLedPower(handle, onoff ? AIRPLUG_LED_ON : AIRPLUG_LED_OFF);
	}

	/**
	 * Unlike setPeakTime and setValleyTime, these setters use the handle field and take values
	 * already typed as short.
	 */
	public int SaAirSetPeakTime(short beginTime, short lastMinu)
	{
		return CLib.ClSaAirSetPeakTime(handle, beginTime, lastMinu);
	}

	public int SaAirSetValleyTime(short beginTime, short lastMinu)
	{
		return CLib.ClSaAirSetValleyTime(handle, beginTime, lastMinu);
	}

	public int SaAirSetPeakPrice(final int price)
	{
		return CLib.ClSaAirSetPeakPrice(handle, price);
	}

	public int SaAirSetValleyPrice(final int price)
	{
		return CLib.ClSaAirSetValleyPrice(handle, price);
	}

	public int SaAirSetNormalPrice(final int price)
	{
		return CLib.ClSaAirSetNormalPrice(handle, price);
	}

	/**
	 * The whole timer object goes to the library; SaAirDeleteTimer removes one by id.
	 */
	public int SaAirModifyTimer(final AirplugTimer ptimer)
	{
		return CLib.ClSaAirModifyTimer(handle, ptimer);
	}

	public int SaAirDeleteTimer(final byte timerID)
	{
		return CLib.ClSaAirDeleteTimer(handle, timerID);
	}

	/**
	 * These three switch a smart feature on or off; the Detail variants below send its settings
	 * objects.
	 */
	public int SaAirSetSmartPowerON(final boolean onoff)
	{
		return CLib.ClSaAirSetSmartPowerON(handle, onoff);
	}

	public int SaAirSetSmartPowerOFF(final boolean onoff)
	{
		return CLib.ClSaAirSetSmartPowerOFF(handle, onoff);
	}

	public int SaAirSetSmartSleep(final boolean onoff)
	{
		return CLib.ClSaAirSetSmartSleep(handle, onoff);
	}

	public int SaAirSetSmartPowerONDetail(final AirPlugSmartOn smart_on_info)
	{
		return CLib.ClSaAirSetSmartOnDetail(handle, smart_on_info);
	}

	public int SaAirSetSmartPowerOFFDetail(final AirPlugSmartOff smart_off_info)
	{
		return CLib.ClSaAirSetSmartPowerOFFDetail(handle, smart_off_info);
	}

	public int SaAirSetSmartSleepDetail(final AirPlugSmartSleep smart_sleep_info)
	{
		return CLib.ClSaAirSetSmartSleepDetail(handle, smart_sleep_info);
	}

	

	public int AcSetPanelType(byte type)
	{
		return CLib.ClAcSetPanelType(handle, type);		
	}

	public int AcRefreshKeyInfo()
	{
		return CLib.ClAcRefreshKeyInfo(handle);
	}

	/**
	 * The parameters arrive as name then key_id but are passed to CLib as key_id then name.
	 */
	public int AcSetKeyInfo(String name,byte key_id)
	{
		return CLib.ClAcSetKeyInfo(handle, key_id,name);
	}

	public int AcDeleteKey(byte key_id)
	{
		return CLib.ClAcDeleteKey(handle, key_id);
	}

	public int AcStartLearnKey(byte key_id)
	{
		return CLib.ClAcStartLearnKey(handle, key_id);
	}

	public int AcStopLearnKey(byte key_id)
	{
		return CLib.ClAcStopLearnKey(handle, key_id);
	}

	public int AcCtrKey(byte key_id)
	{
		return CLib.ClAcCtrKey(handle, key_id);
	}

	/**
	 * Static, so it needs the device handle passed in instead of reading an instance.
	 */
	public static int AcCtrTempCurve(int handle, AcTempCurve temperCurve)
	{
		return CLib.ClAcModifyTempCurve(handle, temperCurve);
	}

	public int setTempCtrl(int handle,AcTempCtrl acTempCtrl)
	{
		return CLib.ClAcSetTempCtrl(handle, acTempCtrl);
	}
	public int refresh24TempHourLine()
	{
		return CLib.ClRefresh24HourLine(handle, (byte) 0);
	}
	public int refresh24HumHourLine()
	{
		return CLib.ClRefresh24HourLine(handle, (byte) 0);
	}

	/**
	 * Key ids compared against key_id in the remote key lookups and passed as byte to the Ac key
	 * methods.
	 */
	public final static byte AC_KEY_ID_UN_KNOWN = 0;
	public final static byte AC_KEY_ID_POWER = 1;
	public final static byte AC_KEY_ID_TEMP_ADD = 2;
	public final static byte AC_KEY_ID_TEMP_DEC = 3;
	public final static byte AC_KEY_ID_FAN_ADD = 4;
	public final static byte AC_KEY_ID_FAN_DEC = 5;
	public final static byte AC_KEY_ID_MODE_COLD = 6;
	public final static byte AC_KEY_ID_MODE_HOT = 7;
	public final static byte AC_KEY_ID_MODE_FAN = 8;
	public final static byte AC_KEY_ID_MODE_ENERGY_SAVE = 9;
	
	/**
	 * priv_rc must be non-null. The tv remote is checked after the set-top box, so if both carry
	 * rcid the tv remote is searched. The first fixed key with a matching id is returned, and null
	 * when no remote or key matches.
	 */
	public RcFixedKeyInfo findFixKey(int rcid, byte keyId)
	{
		RcInfo rcInfo = null;
		if (priv_rc.stb_info != null && priv_rc.stb_info.d_id == rcid)
		{
			rcInfo = priv_rc.stb_info;
		}
		if (priv_rc.tv_info != null && priv_rc.tv_info.d_id == rcid)
		{
			rcInfo = priv_rc.tv_info;
		}
		if(rcInfo != null)
		{
			for(int i=0; i<rcInfo.fk.length; i++)
			{
				if( rcInfo.fk[i].key_id == keyId)
				{
					return rcInfo.fk[i];
				}
			}
		}
		return null;
	}
	
	/**
	 * Same remote choice as findFixKey, searching the user-defined keys by id.
	 */
	public RcUserKeyInfo findUserKey(int rcid, byte keyId)
	{
		RcInfo rcInfo = null;
		if (priv_rc.stb_info != null && priv_rc.stb_info.d_id == rcid)
		{
			rcInfo = priv_rc.stb_info;
		}
		if (priv_rc.tv_info != null && priv_rc.tv_info.d_id == rcid)
		{
			rcInfo = priv_rc.tv_info;
		}
		if(rcInfo != null)
		{
			for(int i=0; i<rcInfo.uk.length; i++)
			{
				if( rcInfo.uk[i].key_id == keyId)
				{
					return rcInfo.uk[i];
				}
			}
		}
		return null;
	}
	
	/**
	 * Keys with a null name are skipped, and a null keyName never matches because equals(null) is
	 * false.
	 */
	public RcUserKeyInfo findUserKey(int rcid, String keyName)
	{
		RcInfo rcInfo = null;
		if (priv_rc.stb_info != null && priv_rc.stb_info.d_id == rcid)
		{
			rcInfo = priv_rc.stb_info;
		}
		if (priv_rc.tv_info != null && priv_rc.tv_info.d_id == rcid)
		{
			rcInfo = priv_rc.tv_info;
		}
		if(rcInfo != null)
		{
			for(int i=0; i<rcInfo.uk.length; i++)
			{
				if(rcInfo.uk[i].name != null && rcInfo.uk[i].name.equals(keyName))
				{
					return rcInfo.uk[i];
				}
			}
		}
		return null;
	}
	
	public int SetChildLockStat(byte lock_stat)
	{
		return CLib.ClSaSetChildLockStat(handle, lock_stat);
	}
	
	public int SetFanSpeedOpposite(boolean is_opposite)
	{
		return CLib.ClSaSetFanSpeedOpposite(handle, is_opposite);
	}
	
	public int SetFanStat(byte fan_stat)
	{
		return CLib.ClSaSetFanStat(handle, fan_stat);
	}
	/**
	 * true sends 0x01 and false sends 0x00 through the byte overload's library call.
	 */
	public int SetFanStat(boolean isAutoStat)
	{
		byte fan_stat = isAutoStat?(byte)0x01 : 0x00;
		return CLib.ClSaSetFanStat(handle, fan_stat);
	}
	
	/**
	 * Passes the flag unchanged and returns the library result.
	 */
	public int ModifyMatchOnoffStatus(boolean onoff)
	{
		return CLib.ClAcModifyMatchOnoffStatus(handle, onoff);
	}
}
