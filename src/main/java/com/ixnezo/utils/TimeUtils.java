/*
 * Formats durations, weekday sets and clock times as text built from string resources, and
 * converts weekday sets between three forms. The first form is a 7-bit mask with bit 0 for Sunday
 * through bit 6 for Saturday; the others are a Monday-first boolean array and display text.
 * getWeek and weekToArray read the mask, getWeekInt parses text back into it, and weekStrToBoolean
 * and weekBooleanToStr convert between text and the boolean array. The remaining methods stand
 * alone: epoch seconds, minute and second durations, "h:mm" times, and a weekday name offset from
 * today.
 */
package com.ixnezo.utils;

import android.content.Context;

import com.galmevo.airplug.R;

import java.util.Calendar;

public class TimeUtils {

    /**
     * get instant time that unit is second from epoch.
     * @return seconds since epoch as a string
     */
    public static String getUtcTimer() {
        Calendar  cal = Calendar.getInstance();
        // Epoch milliseconds are divided by 1000 and truncated, so the value does not depend on
        // the device time zone.
        String utc_timer = "" + cal.getTime().getTime()/1000;
        return utc_timer;
    }
    
    /**
     * data is in minutes, and numbers are joined to their unit resources without separators. An
     * input of zero returns 0 followed by the minute unit.
     */
    public static String durationFormat(Context cont, int data,boolean isshowday) {
        String timestr = "0" + cont.getString(R.string.timeformat_min);
        if (data != 0) {
            // For example, data 1505 gives hour 25, min 5 and day 1. With isshowday the day is
            // added and hour becomes 25 % 24 = 1; without it, hour stays 25.
            int hour = data / 60;
            int min = data % 60;
            int day = hour / 24;
            timestr = "";
            if (isshowday) {
                // Day, hour and minute each use one resource when the count is above 1 and another
                // when it is exactly 1; a count of 0 adds nothing.
                if (day > 1) {
                    timestr = timestr + day
                            + cont.getString(R.string.timeformat_day);
                    hour = hour % 24;
                } else if (day == 1) {
                    timestr = timestr + day
                            + cont.getString(R.string.timeformat_days);
                    hour = hour % 24;
                }
            }
            if (hour > 1) {
                timestr = timestr + hour
                        + cont.getString(R.string.timeformat_hour);
            } else if (hour == 1) {
                timestr = timestr + hour
                        + cont.getString(R.string.timeformat_hours);
            }
            
            if (min > 1) {
                timestr = timestr + min
                        + cont.getString(R.string.timeformat_min);
            } else if (min == 1) {
                timestr = timestr + min
                        + cont.getString(R.string.timeformat_mins);
            }
        }
        return timestr;
    }
    /**
     * time is in seconds. Seconds are always appended, and a nonzero larger unit forces every
     * smaller unit down to minutes to appear, even as 0.
     */
    public static String durationFormatSecond(Context context,int time){
    	int day = 0;
    	int hour = 0;
    	int minute = 0;
    	int second = 0;
    	String s="";
    	if(time == 0){
    		s=s+0+context.getString(R.string.timeformat_second);
    	}else{
    		// The remainder within the hour, used only when time exceeds 3600. Worked: 90061 gives
    		// temp 61, day 90061/3600/24 = 1, hour 25 - 24 = 1, minute 1 and second 1.
    		int temp = time % 3600;
    		if(time > 3600 ){
    			day = time / 3600 / 24;
    			hour = time / 3600 - day *24 ;
    			if(temp != 0){
    				if(temp > 60){
    					minute = temp / 60;
    					if(temp % 60 != 0){
    						second = temp % 60;
    					}
    				}else{
    					second = temp;
    				}
    			}
    			
    		}else{
    			// At 3600 or below, the whole value is split into minutes and seconds, so 3600
    			// itself shows as 60 minutes and 0 seconds.
    			minute = time / 60;
    			if(time % 60 != 0){
    				second = time % 60;
    			}
    		}
    		if(day > 0){
    			if(day > 1){
    				s=s+day+context.getString(R.string.timeformat_days);
    			}else{
    				s=s+day+context.getString(R.string.timeformat_day);
    			}
    		}
    		if(day > 0 || hour > 0){
    			if(hour > 1){
    				s=s+hour+context.getString(R.string.timeformat_hours);
    			}else{
    				s=s+hour+context.getString(R.string.timeformat_hour);
    			}
    		}
    		if(day > 0 || hour > 0 || minute > 0){
    			if(minute > 1){
    				s=s+minute+context.getString(R.string.timeformat_mins);
    			}else{
    				s=s+minute+context.getString(R.string.timeformat_min);
    			}
    		}
    			if(second > 1){
        			s=s+second+context.getString(R.string.timeformat_seconds);
        		}else{
        			s=s+second+context.getString(R.string.timeformat_second);
        		}
    	}
		return s;
    }
    
    
    /**
     * 格式化周期
     * 
     * @param week 周
     * 
     * @return 按如下规则返回 周六 周日 每天 工作日
     **/
    public static String getWeek(int week,Context cont) {
        // The four exact masks are checked first: 0 is no day, 127 is all seven bits, 62 (0x3E) is
        // Monday to Friday and 65 (0x41) is Sunday plus Saturday.
        String despWeek;
        if (week == 0) {
            despWeek = cont.getString(R.string.timer_week_no_day);
        } else if (week == 127) {
            despWeek = cont.getString(R.string.timer_week_every_day);
        } else if (week == 62) {
            despWeek = cont.getString(R.string.timer_week_workday);
        } else if (week == 65) {
            despWeek = cont.getString(R.string.timer_week_weekend);
        } else {
            String strWeek0 = "";
            String strWeek1 = "";
            String strWeek2 = "";
            String strWeek3 = "";
            String strWeek4 = "";
            String strWeek5 = "";
            String strWeek6 = "";
            // Each set bit fills its own day slot, and the slots are joined Monday first and
            // Sunday last. For example, 0x03 gives the Monday name followed by the Sunday name.
            int[] days = weekToArray(week);
            for (int j = 0; j < days.length; j++) {
                switch (days[j]) {
                    case 0:
                        strWeek0 = cont.getString(R.string.timer_week_sun);
                        break;
                    case 1:
                        strWeek1 = cont.getString(R.string.timer_week_mon);
                        break;
                    case 2:
                        strWeek2 = cont.getString(R.string.timer_week_tues);
                        break;
                    case 3:
                        strWeek3 = cont.getString(R.string.timer_week_wed);
                        break;
                    case 4:
                        strWeek4 = cont.getString(R.string.timer_week_thur);
                        break;
                    case 5:
                        strWeek5 = cont.getString(R.string.timer_week_fri);
                        break;
                    case 6:
                        strWeek6 = cont.getString(R.string.timer_week_sat);
                        break;
                    default:
                        break;
                }
            }
            despWeek = strWeek1 + strWeek2 + strWeek3
                    + strWeek4 + strWeek5 + strWeek6 + strWeek0;
        }
        return despWeek;
    }
    
    /**
     * Whole phrases are matched first. Otherwise the text is split on the space resource and each
     * trimmed token is matched against the short day names; unknown tokens are ignored and repeats
     * add nothing. A null week_str throws NullPointerException on equals.
     */
    public static int getWeekInt(String week_str,Context cont){
		int week = 0;
		if(week_str.equals(cont.getString(R.string.timer_week_every_day))){
			week = 127;
		}else if(week_str.equals(cont.getString(R.string.timer_week_no_day))){
			week = 0;
		}else if(week_str.equals(cont.getString(R.string.timer_week_workday))){
			week = 62;
		}else if(week_str.equals(cont.getString(R.string.timer_week_weekend))){
			week = 65;
		}else{
			String[] despWeek = week_str.split(cont.getString(R.string.space));
			for (int i = 0; i < despWeek.length; i++) {
				if (despWeek[i].trim().equals(cont.getString(R.string.timer_week_sun1))) {
					// The bits match getWeek, running from Sunday 0x01 up to Saturday 0x40.
					week = week|0x01;
				} else if (despWeek[i].trim().equals(cont.getString(R.string.timer_week_mon1))) {
					week = week|0x02;
				} else if (despWeek[i].trim().equals(cont.getString(R.string.timer_week_tues1))) {
					week = week|0x04;
				} else if (despWeek[i].trim().equals(cont.getString(R.string.timer_week_wed1))) {
					week = week|0x08;
				} else if (despWeek[i].trim().equals(cont.getString(R.string.timer_week_thur1))) {
					week = week|0x10;
				} else if (despWeek[i].trim().equals(cont.getString(R.string.timer_week_fri1))) {
					week = week|0x20;
				} else if (despWeek[i].trim().equals(cont.getString(R.string.timer_week_sat1))) {
					week = week|0x40;
				}
			}
		}
		return week;
	}

	/**
	 * Returns the positions of the set bits among the low seven, in ascending order. For example,
	 * 34 (0x22) gives {1, 5}; higher bits are ignored and 0 gives an empty array.
	 */
	public static int[] weekToArray(int week) {
		int[] tmp = new int[7];	
		int count = 0;
		for (int i = 0; i < 7; i++) {
			if (((1 << i) & week) != 0) {
				tmp[count++] = i;
			}
		}
		// The result is copied into an array of exact length, so its length equals the number of
		// days.
		int[] ret = new int[count];
		for (int i = 0; i < ret.length; i++) {
			ret[i] = tmp[i];
		}
		return ret;
	}
	
	/**
	 * The returned array has seven entries indexed Monday (0) to Sunday (6), unlike the
	 * Sunday-first bit order of the mask.
	 */
	public static boolean[] weekStrToBoolean(String week_str,Context cont){
		boolean[] isChecked;
		if(week_str.equals(cont.getString(R.string.timer_week_every_day))){
			isChecked = new boolean[] {true, true, true, true, true,true, true};
		}else if(week_str.equals(cont.getString(R.string.timer_week_workday))){
			isChecked = new boolean[7];
			isChecked[0] = true;
			isChecked[1] = true;
			isChecked[2] = true;
			isChecked[3] = true;
			isChecked[4] = true;
		}else if(week_str.equals(cont.getString(R.string.timer_week_weekend))){
			isChecked = new boolean[7];
			isChecked[5] = true;
			isChecked[6] = true;
		}else if(week_str.equals(cont.getString(R.string.timer_week_no_day))){
			isChecked = new boolean[7];
		}else{
			// Each token is tested against every day with separate ifs, so an unknown token sets
			// no entry.
			String[] text_week = week_str.split(cont.getString(R.string.space));
			isChecked = new boolean[7];
			for(int i=0;i<text_week.length;i++){
				if(text_week[i].trim().equals(cont.getString(R.string.timer_week_mon1))){
					isChecked[0]=true;
				}if(text_week[i].trim().equals(cont.getString(R.string.timer_week_tues1))){
					isChecked[1]=true;
				}if(text_week[i].trim().equals(cont.getString(R.string.timer_week_wed1))){
					isChecked[2]=true;
				}if(text_week[i].trim().equals(cont.getString(R.string.timer_week_thur1))){
					isChecked[3]=true;
				}if(text_week[i].trim().equals(cont.getString(R.string.timer_week_fri1))){
					isChecked[4]=true;
				}if(text_week[i].trim().equals(cont.getString(R.string.timer_week_sat1))){
					isChecked[5]=true;
				}if(text_week[i].trim().equals(cont.getString(R.string.timer_week_sun1))){
					isChecked[6]=true;	
				}
			}
		}
		return isChecked;
	}
	
	/**
	 * isChecked is read Monday first. More than seven entries would run past weeks and throw
	 * ArrayIndexOutOfBoundsException.
	 */
	public static String weekBooleanToStr(boolean[] isChecked,Context cont){
		String despWeeks = "";
	    String[] weeks = new String[]{cont.getString(R.string.timer_week_mon),
    			cont.getString(R.string.timer_week_tues),
    			cont.getString(R.string.timer_week_wed),
    			cont.getString(R.string.timer_week_thur),
    			cont.getString(R.string.timer_week_fri),
    			cont.getString(R.string.timer_week_sat),
    			cont.getString(R.string.timer_week_sun)};
    	for (int i = 0 ; i < isChecked.length; i++) {
    		if(isChecked[i]){
    			despWeeks += weeks[i];
    		}
		}
    	// The trimmed names are compared with the full-week, workday and weekend strings so those
    	// sets collapse to their phrase. If no day is checked, the no-day text is returned.
    	despWeeks=despWeeks.trim();
    	if(despWeeks.equals(cont.getString(R.string.timer_week_every_day1))){
    		despWeeks=cont.getString(R.string.timer_week_every_day);
    	}else if(despWeeks.equals(cont.getString(R.string.timer_week_workday1))){
    		despWeeks=cont.getString(R.string.timer_week_workday);
    	}else if(despWeeks.equals(cont.getString(R.string.timer_week_weekend1))){
    		despWeeks=cont.getString(R.string.timer_week_weekend);
    	}else if(despWeeks.equals("")){
    		despWeeks=cont.getString(R.string.timer_week_no_day);
    	}
		return despWeeks;
	}
	
	 /**
	  * Returns "" when hour or minute is out of range. Hours are not zero-padded but minutes are,
	  * e.g. (9, 5) gives "9:05".
	  */
	 public static String formatTime(int hour, int min) {
	    	StringBuffer sbuffer;
	    	String strTime = "";
	    	if ((hour >= 0) && (hour <= 23) && (min >= 0) && (min <= 59)) {
	    		sbuffer = new StringBuffer();
	    		sbuffer.append(hour).append(":");
	    		if (min < 10) {
	    			sbuffer.append("0");
	    		}
	    		sbuffer.append(min);
	    		strTime = sbuffer.toString();
	    	}
	    	return strTime;
	    }
	 /**
		 * 返回对应星期的字符串,dayAfter是距今天的天数
		 * */
		public static String getWeekDay(Context ctx, int dayAfter) {
			// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), and the % 7 wraps the offset back
			// into that range. For example, Saturday plus 2 gives (6 + 2) % 7 + 1 = 2, which is
			// Monday.
			final int weekDay = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) -1 + dayAfter)%7+1;
			String ret = "";
			// A negative sum makes % 7 negative, e.g. Sunday with dayAfter -1 gives 0, and the
			// empty default is returned.
			switch(weekDay){
				case 1:
					ret = ctx.getString(R.string.timer_week_sun1);
				break;
				case 2:
					ret = ctx.getString(R.string.timer_week_mon1);
				break;
				case 3:
					ret = ctx.getString(R.string.timer_week_tues1);
				break;
				case 4:
					ret = ctx.getString(R.string.timer_week_wed1);
				break;
				case 5:
					ret = ctx.getString(R.string.timer_week_thur1);
				break;
				case 6:
					ret = ctx.getString(R.string.timer_week_fri1);
				break;
				case 7:
					ret = ctx.getString(R.string.timer_week_sat1);
				break;
			}
			
			return ret;
		}
}
