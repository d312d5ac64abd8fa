/*
 * Member data holder; get_old derives the age from birth year and month.
 */
package com.ixnezo.clib;

import java.util.Calendar;

/**
 * A family member of the health scale; weight in tenths of a kg, height in cm.
 */
public class HealthMemberInfo {
	public int id;
	public int action;//操作 2 修改 3 删除
	public String name;
	public int sex;//0 女
	public int bd_year;//出生年
	public int bd_month;//出生月
	public int height;
	public int weight;
	public int is_current;//1 当前成员

	/**
	 * Age in whole years today, from bd_year and bd_month.
	 */
	public int get_old(){
		Calendar c = Calendar.getInstance();
		int old = c.get(Calendar.YEAR) - bd_year;
		// Calendar months start at 0, hence the +1. E.g. a year difference of 30, with birth month
		// 9 and current month 3, gives 29.
		if(c.get(Calendar.MONTH) + 1 < bd_month)
			old--;
		return old < 0 ? 0 : old;
	}
}
