/*
 * Holds one timer's schedule fields and offers static helpers: the local UTC offset in whole
 * hours, default texts for a new-timer form, and conversion between epoch seconds and formatted
 * strings.
 */
package com.ixnezo.clib;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.TextView;

import com.galmevo.airplug.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class Timer {
	public int id;	//id
	public int sort;
	public String name;	//定时器名字
	public boolean enable;	//是否有效
	public boolean is_once;	//只执行一次
	public int week;	//以二进制方式表示周几，bit0表示周1，bit6表周日，依次类推
	public int hour;	//小时
	public int minute;	//分钟
	public int last;//持续的总时间，单位分钟
	public int location_time;
	
	public static int getZone(){
		Calendar cal=Calendar.getInstance();
		
		int zoneOffset=cal.get(Calendar.ZONE_OFFSET);
		int dstOffset=cal.get(Calendar.DST_OFFSET);
		// Zone plus DST offset in milliseconds, cut to whole hours by integer division toward
		// zero: +5:30 (19800000 ms) gives 5, and -3:30 gives -3.
		int zone=(zoneOffset+dstOffset)/1000/3600;
		
		
		return zone;
	}
	
	public static void setDefault(Context cont,TextView timer_name,TextView start_time,TextView last,TextView repeat,int num){
		Calendar c=Calendar.getInstance();
		
		int curHours=c.get(Calendar.HOUR_OF_DAY);
		int curMinutes=c.get(Calendar.MINUTE);
		timer_name.setText(cont.getString(R.string.timer_name)+num);
		start_time.setText(curHours+":"+curMinutes);
		repeat.setText(cont.getString(R.string.timer_week_no_day));
		last.setText("00:30");
	}
	
	@SuppressLint("SimpleDateFormat")
	public static String getTime(int time,String formate,Context cont){
	    SimpleDateFormat sdf = new SimpleDateFormat(formate);
	    SimpleDateFormat yearMonthFormat = new SimpleDateFormat("yyyy-MM");
	    SimpleDateFormat dayFormat = new SimpleDateFormat("dd");
	    SimpleDateFormat hourMinuteFormat=new  SimpleDateFormat("HH:mm");
	    Calendar calendar = Calendar.getInstance();
	    // time is in epoch seconds; the long multiply keeps values such as 1700000000 from
	    // overflowing int.
	    Long m_time=time*1000L;
	    int n_day=calendar.get(Calendar.DAY_OF_MONTH);
	    String  date_ym=yearMonthFormat.format(new Date( m_time));
		String n_date_ym=yearMonthFormat.format(calendar.getTime());
		String n_time=hourMinuteFormat.format(m_time);
	   int  date_d=Integer.parseInt(dayFormat.format(new Date(m_time)));
	    String date=sdf.format(new Date( m_time));
		// The today or yesterday label is used only when time falls in the current year-month. For
		// example, with today the 15th, a time on the 14th gives the yesterday string plus HH:mm,
		// while other days keep the caller's format.
		if( date_ym.equals(n_date_ym)){
				if(n_day==date_d){ //today
					date=cont.getString(R.string.v3_electric_today)+" "+n_time;
				}else if(n_day== date_d+1){//yesday
					date=cont.getString(R.string.v3_electric_yesday)+" "+n_time;
				} 
		}
		
		return date;
	 }
	
	@SuppressLint("SimpleDateFormat")
	public static int getTime(String time_str,String formate){
	    SimpleDateFormat sdf = new SimpleDateFormat(formate);  
	    int time;
		try {
			Date d = sdf.parse(time_str);
			time = (int)(d.getTime()/1000);
		} catch (ParseException e) {
			
			e.printStackTrace();
			time = 0;
		} 
	    return time;
	}
	
}
