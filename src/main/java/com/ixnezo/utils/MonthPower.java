/*
 * Totals electricity use from an ElecApi into peak, valley, normal and power, and orders instances
 * by power for sorting.
 */
package com.ixnezo.utils;

import com.ixnezo.typeapis.ElecApi;

public class MonthPower implements Comparable<MonthPower>{
	public int peak = 0;
	public int valley = 0;
	public int normal = 0;
	public int power = 0;
	public int month;
	public int id;

	public MonthPower(ElecApi el_api) {
		int[] peak_arry;
		int[] valley_arry;

		// Sums every slot of both arrays; valley must be at least as long as peak, and normal,
		// month and id stay 0 here.
		peak_arry = el_api.getElecStatInfo().month_peak;
		valley_arry = el_api.getElecStatInfo().month_valley;
		for (int i = 0; i < peak_arry.length; i++) {
			peak += peak_arry[i];
			valley += valley_arry[i];
		}
		power = peak + valley;
	}

	public MonthPower(int id, int month, ElecApi el_api) {

		this.id = id;
		this.month = month;
		// 1: peak, 2: valley, 3: normal
		peak = el_api.getElecValueByMonth(
				1, month
		);
		valley = el_api.getElecValueByMonth(
				2, month
		);
		normal = el_api.getElecValueByMonth(
				3, month
		);
		power = peak + valley + normal;
	}

	@Override
	public int compareTo(MonthPower another) {
		// Ascending by power, so a total of 120 against 80 gives 1.
		return (power>another.power)?1:((power==another.power)?0:-1);
	}
}
