/*
 * Debounces repeated events with three independent timestamps kept in static state, one each for
 * clickInTime, appearInTime and inTimeSpace, and shared by every caller.
 */
package com.ixnezo.utils;

public class AppTimerManager {
	// 短时间内的快速点击，间隔300ms
	public static final long IN_SHORT_TIME_CLICK = 300;
	
	// 两次应用点击退出之间，应用设定的时间间隔
	public static final long APP_EXIT_TIME_BETTWEEN = 2*1000;
	/**
	 * Times of the last call that returned false. Starting at 0 makes the first gap huge, so each
	 * method returns false on its first call.
	 */
	private static long lastPress=0;
	private static long lastSpace=0;
	private static long lastAppear=0;
	
	/**
	 * 第一次调用会返回false，在effectiveTime时间内，第二次之后返回true
	 * 
	 * @param effectiveTime 时间，为正数
	 * @return
	 */
	public static boolean clickInTime(long effectiveTime){
		long currentTime = System.currentTimeMillis();
		// Example with a 300 ms window: a call accepted at 1000 ms records 1000. A call at 1200
		// returns true and leaves lastPress unchanged. A call at 1400 (gap 400) returns false and
		// records 1400. The window therefore runs from the last accepted call.
		if((currentTime - lastPress)<effectiveTime){
			return true;
		}
		lastPress=currentTime;
		return false;
	}
	/**
	 * 在effectiveTime时间内，第一次会返回false，第二次之后返回true
	 * 
	 * @param effectiveTime 时间，可正可负
	 * @return
	 */
	public static boolean appearInTime(long effectiveTime){
		long currentTime = System.currentTimeMillis();
		
		// Math.abs makes a negative window behave like its positive value.
		if((currentTime - lastAppear)<Math.abs(effectiveTime)){
			return true;
		}
		lastAppear=currentTime;
		return false;
	}
	/**
	 * 第一次调用会返回false，在effectiveTime时间内，第二次之后返回true
	 * 
	 * @param effectiveTime
	 * @return
	 */
	public static boolean inTimeSpace(long effectiveTime){
		long currentTime = System.currentTimeMillis();
		
		if((currentTime - lastSpace)<effectiveTime){
			return true;
		}
		lastSpace=currentTime;
		return false;
	}
	public static void refreshInTimeSpace(){
		long currentTime = System.currentTimeMillis();
		
		// Restarts the inTimeSpace window from now, so inTimeSpace returns true until its window
		// has passed.
		lastSpace = currentTime;
	}
}
