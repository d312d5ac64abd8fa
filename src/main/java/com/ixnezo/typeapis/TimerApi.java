package com.ixnezo.typeapis;

import android.app.Activity;
import android.content.Context;

import com.ixnezo.clib.DevInfo;
import com.ixnezo.clib.DevTimer;
import com.ixnezo.clib.PeriodTimer;

/**
 * Timer operations for one device type; the period and led checks tell callers which timer kinds
 * apply.
 */
public interface TimerApi {

	/**
	 * 设备支持循环定时器
	 * 
	 * @return
	 */
	boolean isPeriodTimer();
	
	/**
	 * 设备支持灯消失定时器
	 * @return
	 */
	boolean isLedTimer();
	
	/**
	 * 创建一个新的绝对定时器实例
	 * 
	 * @return
	 */
	DevTimer generateTimer();

	/**
	 * 获取绝对定时器的数组
	 * 
	 * @return
	 */
	DevTimer[] getTimers();

	/**
	 * 创建一个新的循环定时器实例
	 * 
	 * @return
	 */
	PeriodTimer generatePeriodTimer();

	/**
	 * 获取循环定时器实例的数组
	 * 
	 * @return
	 */
	PeriodTimer[] getPeriodTimers();

	/**
	 * 跳转到绝对定时器编辑页面
	 * 
	 * @param activity
	 * @param whichTimer
	 * @param fromWhere
	 * @param setProj
	 */
	public void gotoTimerEditPage(Activity activity, int whichTimer,
			int fromWhere, int setProj);

	/**
	 * Text describing what the device's next timer will do.
	 */
	String getTimerNextAction(Context context, DevInfo dev);

	/**
	 * The meaning of fortype and of the returned int depends on the implementing class.
	 */
	int refreshTimer(int fortype);
}
