/*
 * Flat holder for every measure kind, where hdt names the kind whose fields carry values. Because
 * these values are in tenths, a weight of 652 reads as 65.2.
 */
package com.ixnezo.clib;

/**
 * One health measurement of a family member; hdt tells which values it holds
 * (1 weight scale, 2 body fat, 3 blood pressure, 5 blood sugar, 6 blood oxygen).
 * Weight, fat, water, muscle, pressure and pulse are in tenths.
 */
public class HealthMeasureData {
	public int mtime;//测量时间，秒
	public int fm_id;//家庭成员id
	public int hdt;//测量类型
	public int measure_cnt;
	public int weight;//体重
	public int fat;//体脂
	public int water;//水分
	public int muscle;//肌肉
	public int visual_fat;//内脏脂肪
	public int pressure_high;//高压
	public int pressure_low;//低压
	public int plus;//脉搏
	public int blood_sugar;//血糖
	public int blood_oxygen;//血氧
}
