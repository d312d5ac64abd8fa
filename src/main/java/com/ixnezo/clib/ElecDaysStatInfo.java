/*
 * Stores a daily electricity history in which elec_data[0] is the day of nearest_data_time and
 * each later index is one day earlier. The methods map this backward series onto calendar months
 * and weeks. All of them share the static dayCount table, whose February entry changeFebDayCount
 * rewrites for whichever year was asked last.
 */
package com.ixnezo.clib;

import com.ixnezo.utils.Log;

import java.math.BigDecimal;
import java.util.Date;

public class ElecDaysStatInfo {
	
	public static final int DAY_PER_WEEK = 7;
	public static final int WEEK_PER_MONTH = 4;
	public static final int MONTH_PER_YEAR = 12;
	public static final int MAX_DAY_PER_MONTH = 31;
	/**
	 * Indexed by 0-based month; entry 1 is rewritten for each requested year and shared by all
	 * instances.
	 */
	private static int[] dayCount = {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
	
	public int 		days_count;
	public short 	elec_data[];
	public int 		nearest_data_time;
	public boolean	is_info_valid;
	
	/**
	 * month is 0-based.
	 */
	public static int getDayByMonth(final int year, final int month) {
		changeFebDayCount(year);
		return dayCount[month];
	}
	
	public static boolean isLeapYear(final int year) {
		return ((year % 4==0 && year % 100!=0) || (year % 400==0)) ? true: false;
	}
	
	public static void changeFebDayCount(final int year) {
		if(isLeapYear(year)) {
			dayCount[1] = 29;
		} else {
			dayCount[1] = 28;
		}
	}
	
	/**
	 * Divides by 100, then rounds half-up to one decimal: 1234 gives 12.34, which gives 12.3.
	 */
	public static float powerToKvh(final int power){
	    BigDecimal   b   =   new BigDecimal(power/100.0f);  
	    return b.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
	}
	
	/**
	 * Sums the first days_count entries, so elec_data must hold at least that many.
	 */
	public int getElecTotal(){
		int ret = 0;
		if(elec_data != null){
			for(int i = 0; i < days_count; i++)
				ret += elec_data[i];
		}
		return ret;
	}
	
	/**
	 * nearest_data_time is in seconds; the Date getters use the default time zone.
	 */
	public int getLastRecordYear() {
		Date d = new Date(nearest_data_time*1000L);
		return (d.getYear()+1900);
	}
	
	public int getLastRecordMonth() {
		Date d = new Date(nearest_data_time*1000L);
		return d.getMonth();
	}
	
	/**
	 * Made 0-based to match the mPower indexes.
	 */
	public int getLastRecordDay() {
		Date d = new Date(nearest_data_time*1000L);
		return (d.getDate()-1);
	}

	/**
	 * Returns one value per day of the requested 0-based month, and days without data stay 0.
	 * Dates become comparable keys that count 31 days per month. A request in the record's month
	 * copies backward from the record day. An earlier month finds the elec_data offset of its last
	 * day and fills from the month end backward.
	 */
	public int[] getMonthPower(final int year, final int month, final int day) {
		int lastRecordyear = getLastRecordYear();
		int lastRecordMonth = getLastRecordMonth();
		int lastRecordDay = getLastRecordDay();
		changeFebDayCount(year);
		int mPower[] = new int[dayCount[month]];

		Log.Activity.d("xxxddd dest date "+ year+":"+month+":"+day);
		Log.Activity.d(("xxxddd record last date "+ lastRecordyear+":"+lastRecordMonth+":"+lastRecordDay));
		// elec_data[0] is the newest day (the last record day), older days follow
		for(int i = 0; i < mPower.length; i++)
			mPower[i] = 0;
		// For example, year 2024, month 2, day 9 gives 2024*372 + 62 + 9.
		int requestDate = (year * MONTH_PER_YEAR * MAX_DAY_PER_MONTH + month * MAX_DAY_PER_MONTH + day);
		int recordDate = (lastRecordyear * MONTH_PER_YEAR * MAX_DAY_PER_MONTH + lastRecordMonth * MAX_DAY_PER_MONTH + lastRecordDay);
		// A request after the last record gets data only when it falls in the record's month.
		if(requestDate > recordDate) {
			if(lastRecordMonth != month || lastRecordyear != year)
				return mPower;
			int j = 0;
			for(int i = lastRecordDay; i >= 0 && j < days_count; i--, j++) {
				mPower[i] = elec_data[j];
			}
		} else if(requestDate == recordDate || (year == lastRecordyear && month == lastRecordMonth)) {
			int j = 0;
			for(int i = lastRecordDay; i >= 0 && j < days_count; i--, j++) {
				mPower[i] = elec_data[j];
			}
		} else {
			int idx = 0;
			if(year == lastRecordyear) {
				for(int i = month+1; i < lastRecordMonth; i++)
					idx += dayCount[i];
				// Record on 10 March (month 2, day 9) and request on 15 January (month 0, day 14)
				// of a non-leap year: 28 for February, plus 31-15=16, plus 10 gives 54, the offset
				// of 15 January.
				idx += (dayCount[month] - (day+1));
				idx += (lastRecordDay + 1);
			} else if(month > lastRecordMonth 
					|| ((month == lastRecordMonth) && (day > lastRecordDay))){
				for(int i = month + 1; i < MONTH_PER_YEAR; i++)
					idx += dayCount[i];
				for(int i = 0; i < lastRecordMonth; i++) 
					idx += dayCount[i];
				idx += (dayCount[month] - (day+1));
				idx += (lastRecordDay + 1);
				// Corrects February because dayCount[1] now holds the requested year's February,
				// not that of the record year.
				if(isLeapYear(lastRecordyear)) {
					if(lastRecordMonth > 1)
						idx += 1;
				} else if(isLeapYear(year) && lastRecordMonth > 1) {
					idx -= 1;
				}
			} else {
				return mPower;
			}
			// Moves the offset to the month's last day; in the example, 54-16=38 is 31 January.
			idx = idx - (dayCount[month] - 1 - day);
			int j = dayCount[month] - 1;
			for(int i = idx; j >= 0 && i < days_count; i++, j--) {
				mPower[j] = (int) elec_data[i];
			}
		}
		return mPower;
	}
	
	/**
	 * Totals every day of the month from getMonthPower.
	 */
	public int getMonthTotalPower(final int year, final int month, final int day) {
		int power[] = getMonthPower(year, month, day);
		int h = 0;
		for(int i = 0; i< power.length; i++) {
			h += power[i];
		}
		return h;
	}
	
	/**
	 * Puts days 1 to 28 into four 7-day buckets, and adds days 29 to 31 to the fourth.
	 */
	public int[] getWeekPower(final int year, final int month, final int day) {
		int power[] = new int[4];
		int mPower[] = getMonthPower(year, month, day);
		for(int i = 0; i < 4; i++) {
			for(int j = 0; j < DAY_PER_WEEK; j++) {
				power[i] += mPower[i*DAY_PER_WEEK+j];
			}
		}
		for(int i = 28; i < mPower.length; i++) {
			power[3] += mPower[i];
		}
		return power;
	}
}
