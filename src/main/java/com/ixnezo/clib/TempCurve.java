package com.ixnezo.clib;

public class TempCurve {
	public static final byte ACT_TC_INVALID = 0;	//无效
	public static final byte ACT_TC_OFF = 1;	//关闭
	public static final byte ACT_TC_COLD = 2;	//制冷
	public static final byte ACT_TC_HOT = 3;	//制热
	public byte flag;//本条曲线是否有效
	/**
	 * The time is the hour followed by its tens of minutes, so 06:30 is stored as 63.
	 */
	public byte time;//执行时间，类型为周期重复则只用到HH:mm，类型为计时器则用到yyyy-MM-dd HH:mm。h=time/60，mm=time%，时间放大10倍比如06:30，time=63
	public byte tmp;//温度范围在10~30
}
