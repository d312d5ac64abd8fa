package com.ixnezo.clib;

import java.math.BigDecimal;

public class ElecStatInfo 
{
	public static final int MONTH_PER_YEAR = 12;
	/**
	 * The price and usage fields have Chinese comments: prices in fen for flat, peak and valley
	 * periods, and usage per month for each period.
	 */
	public int 		flat_price;				//平段价格	分
	public int 		peak_price;				//峰段价格	分
	public int 		valley_price;			//谷段价格	分
	public int 		month_normal[];			//每月平段用电
	public int 		month_peak[];			//每月峰段用电
	public int 		month_valley[];			//每月谷段用电
	public PeakTime	peak_time;				//峰段时间
	public PeakTime	valley_time;			//谷段时间
	public PeakTime	flat_time;				//平段时间
	public static float power2Kvh(int power){
	    // Divides by 1000, unlike ElecDaysStatInfo.powerToKvh which divides by 100; e.g. 1250
	    // gives 1.3.
	    BigDecimal   b   =   new BigDecimal(power/1000.0f);  
	    return b.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
	}
}
