/*
 * Plain data holder with no logic; count and curves describe the same point list but are set
 * separately.
 */
package com.ixnezo.clib;

/**
 * Temperature curve of an air plug: count points from begin_hour to end_hour.
 */
public class AcTempCurve {
	public boolean enable;//是否启用
	public byte id;
	public byte week;//星期，bit0~bit6
	public byte begin_hour;//开始时间
	public byte end_hour;//结束时间
	public int time_period;//每点间隔，分钟
	public int count;//曲线点数
	public TempCurve curves[];
}
