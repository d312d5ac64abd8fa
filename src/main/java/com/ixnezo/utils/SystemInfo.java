/*
 * Collects device, package, display, memory and traffic details into one shared object whose
 * public fields other code reads directly. The Build and Process fields are fixed when the
 * instance is built. initConstantInfo must be called with a Context to fill the package, version,
 * telephony, screen and memory fields, and isTopActivity depends on the package name it sets.
 * initWindowSizeInfo derives the usable content height from a laid-out view, and the traffic
 * getters query the platform on every call.
 */
package com.ixnezo.utils;

import android.app.ActivityManager;
import android.app.ActivityManager.MemoryInfo;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.TrafficStats;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ViewGroup;

import com.galmevo.airplug.R;

import java.lang.reflect.Field;
import java.util.List;

public class SystemInfo {
	/**
	 * The single shared instance, created on the first getInstance call and reused after that.
	 */
	private static SystemInfo instance_ = null;
	public static final String TAG = "SystemInfo";
	
	public static final int NET_STATE_DISABLED=-1;
	public static final int NET_STATE_WOKE_WIFI=1;
	public static final int NET_STATE_WOKE_2G=2;
	public static final int NET_STATE_WOKE_3G=3;
	public static final int NET_STATE_WOKE_4G=4;
	public static final int SCREEN_ON=1;
	public static final int SCREEN_OFF=2;
	public static final int SCREEN_DISABLE=3;

	/**
	 * Total device RAM in megabytes, filled by initConstantInfo; it stays 0 if the reflective read
	 * fails.
	 */
	public long totalMem;   
	/**
	 * MemoryInfo.foregroundAppThreshold in megabytes; it stays 0 if that field cannot be read.
	 */
	public long appAllowMem;  
	
	public String packageName;
	public String versionName;
	public String versionCode;
	
	public final String manufacturer = android.os.Build.MANUFACTURER;
	public final String product = android.os.Build.PRODUCT;
	public final String hardware = android.os.Build.HARDWARE;
	public final String software = android.os.Build.DISPLAY;
	public final int android_sdk = android.os.Build.VERSION.SDK_INT;
	public final String os = android.os.Build.VERSION.RELEASE;
	public final int process_uid = android.os.Process.myUid();
	//whether the device has telephony
	public boolean isCallPhone;
	//current network
	public int netState;
	public String wifiSSID;
	//current screen status
	public int screen_state;

	public float density;
	public int widthPx;
	public int heightPx;
	
	private long appTx;
	private long appRx;
	public int actionBarHeight;
	public int containerHeight;
	private SystemInfo()
	{

	}
	
	public static SystemInfo getInstance()
	{
		if(null==instance_)
		{
			instance_= new SystemInfo();
		}
		return instance_;
	}
	/**
	 * Any netState value outside the five constants gets the same label as NET_STATE_DISABLED.
	 */
	private String netWorkStatToString()
	{
		String str="无网络";
		switch(netState)
		{
		case NET_STATE_DISABLED:
			str="无网络";
			break;
		case NET_STATE_WOKE_WIFI: 
			str="Wi-Fi";
			break;
		case NET_STATE_WOKE_2G: 
			str="2G";
			break;
		case NET_STATE_WOKE_3G:   
			str="3G";
			break;
		case NET_STATE_WOKE_4G:   
			str="4G";
			break;
		}
		return str;
	}

	/**
	 * Prints to standard output, not the Android log, and shows 0 or null for any field until
	 * initConstantInfo has run.
	 */
	public void dumpSystemInfo()
	{
		System.out.println("手机型号："+hardware);
		System.out.println("手机操作系统:"+software+"   安卓系统版本:"+android_sdk);
		System.out.println("屏幕像素:"+widthPx+"x"+heightPx+" px:dip="+density);
		System.out.println("手机内存:"+totalMem+"MB");
		System.out.println("网络状态："+netWorkStatToString());
		System.out.println("包名:"+packageName);
		System.out.println("App版本:"+versionCode);
		System.out.println("APP最大可使用内存:"+appAllowMem+"MB");
		System.out.println("进程ID:"+process_uid);
	}
	
	public void initWindowSizeInfo(ViewGroup containerView)
	{
	    actionBarHeight = containerView.getContext().getResources().getDimensionPixelSize(R.dimen.custom_title_size);
	    // getHeight returns 0 until the view has been laid out, so call this after layout. For
	    // example, a 1200 px container with a 96 px title gives 1104.
	    containerHeight =  containerView.getHeight() - actionBarHeight;
	    Log.d(TAG, "containerHeight="+containerHeight);
	}

	public void initConstantInfo(Context context)
	{
		//collect package info
		isCallPhoneDevice(context);
		packageName = context.getPackageName();
		try 
		{
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(),PackageManager.GET_ACTIVITIES);
			if (pi != null)
			{
				// A missing versionName is stored as "0". If the lookup throws, both version
				// fields keep their earlier values, which are null on first use.
				versionName = pi.versionName == null ? "0" : pi.versionName;
				versionCode = pi.versionCode+"";
			}
		}
		catch (NameNotFoundException e)
		{
			Log.e("an error occured when collect package info", e.getMessage());
		}
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		density=dm.density;
		widthPx=dm.widthPixels;
		heightPx=dm.heightPixels;
		
		ActivityManager aManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		MemoryInfo mInfo=new MemoryInfo();
		aManager.getMemoryInfo(mInfo);
		try
		{
			// If either reflective lookup throws, the catch below leaves the memory fields not yet
			// set at 0.
			Field totmemf=Class.forName("android.app.ActivityManager$MemoryInfo").getField("totalMem");
			Field foreappif=Class.forName("android.app.ActivityManager$MemoryInfo").getField("foregroundAppThreshold");
			if(null!=totmemf)
			{
				Object obj=totmemf.get(mInfo);
				if(null!=obj)
				{
					// Shifting right by 20 divides by 1,048,576 to turn bytes into megabytes, e.g.
					// 2147483648 >> 20 = 2048.
					totalMem=((Long)obj)>>20;
				}
			}
			if(null != foreappif)
			{
				Object obj = foreappif.get(mInfo);
				if(null!=obj)
				{
					appAllowMem=((Long)obj)>>20;
				}
			}
		}
		catch(Exception e)
		{ 
			//could not access the hidden members.
		}
	}
	
	//确定当前最顶层的是否为本package
	public boolean isTopActivity(Context context) {
		boolean ret = false;
		// packageName is null until initConstantInfo runs, so this returns false early instead of
		// failing on equals.
		if(null==packageName)
		{
			Log.e(TAG, "you must call initConstantInfo() first");
			return ret;
		}
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the most recent task is requested, and the result is true only when that task's top
		// activity belongs to this package.
		List<RunningTaskInfo> list = am.getRunningTasks(1);
		if(list != null && list.size()>0)
		{
			if(packageName.equals(list.get(0).topActivity.getPackageName()))
			{
				ret = true;
			}
		}
		return ret;
	}
	
	public long getAppTx(Context ctx) { 
		return getTrafficStats(ctx,false);
	}

	public long getAppRx(Context ctx) { 
		return getTrafficStats(ctx,true);
	}

	/**
	 * Resolves this app's uid through the package manager and reads its cumulative byte counters,
	 * returning rx or tx according to isRx. If the lookup fails, uId stays 0 and the counters for
	 * uid 0 are read instead.
	 */
	private long getTrafficStats(Context ctx,boolean isRx)
	{
		long rx = 0;
		long tx = 0;
		int uId=0;
		PackageManager pm = ctx.getPackageManager();
		try {
			PackageInfo pInfo = pm.getPackageInfo(ctx.getPackageName(), PackageManager.GET_ACTIVITIES);
			uId=pInfo.applicationInfo.uid;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		rx = TrafficStats.getUidRxBytes(uId);
		tx= TrafficStats.getUidTxBytes(uId);
		return isRx?rx:tx;
	}

	
	/**
	 * Stores the result in isCallPhone as well as returning it; any phone type other than
	 * PHONE_TYPE_NONE counts as a calling device.
	 */
	private boolean isCallPhoneDevice(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);  
		int call_state =telephonyManager.getPhoneType();
		isCallPhone=((call_state==TelephonyManager.PHONE_TYPE_NONE)?false:true);
		return isCallPhone;
	}

}
