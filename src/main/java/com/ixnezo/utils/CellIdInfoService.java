/*
 * Reports the phone's current cell id to CLib.ClLbsMarkBase every three seconds while tracking
 * runs. startCellIfNecessary waits 20 seconds, then starts tracking only if UserManager reports a
 * smart device. startCellTrackService creates one Timer, and its task posts an empty message to
 * mHandler, whose handleMessage reads the cell id and sends it. The Context lives in a static
 * field that a start method must set before getCellInfo runs. stopCellTrackService cancels the
 * timer so that a later start builds a new one.
 */
package com.ixnezo.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import com.ixnezo.clib.CLib;
import com.ixnezo.common.UserManager;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("SimpleDateFormat") public class CellIdInfoService implements Serializable{
	
	private static final long serialVersionUID = 5481154371450408380L;
	
	private static final int TIME = 3000;	//set timer duration
	private static final int MAX_BASE_CNT = 8; //max cnt of in one base
	
	private static Context context;
	
	private static Timer mTimer = null;
	private static int netWorkType = 0;
	private static final SimpleDateFormat df= new SimpleDateFormat("yyyyMMdd HH:mm:ss");
	/**
	 * Returns the GSM cell id or the CDMA base station id, and 0 when there is no telephony
	 * service, no location, or another location type.
	 */
	public static int getCellInfo()
	{
		int cid = 0;
		TelephonyManager phoneMgr = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		if(phoneMgr != null)
		{
			CellLocation cellLocation = phoneMgr.getCellLocation();
			if(cellLocation != null)
			{
				if(cellLocation instanceof GsmCellLocation)
				{
					GsmCellLocation gsm = (GsmCellLocation)cellLocation;
					cid = gsm.getCid();			//cid
				}
				else if(cellLocation instanceof CdmaCellLocation)
				{
					CdmaCellLocation cdma = (CdmaCellLocation)cellLocation;
					cid = cdma.getBaseStationId();
				}
			}
		}
		return cid;
	}


	private static Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			int []base = new int[MAX_BASE_CNT];
			int cid = 0;
			cid = getCellInfo();
			
			// Only positive ids are sent; the eight-slot array carries a single id, with a count
			// of 1.
			if(cid > 0)
			{
				base[0] = cid;
				CLib.ClLbsMarkBase(1, base);
			}
			super.handleMessage(msg);
		}
		
	};
	
	public static String getCurrentDateStr()
	{
		Date date = new Date();
		return df.format(date);
	}
	
	public static int getLineNumber() {
		return Thread.currentThread().getStackTrace()[2].getLineNumber();
	}
	
	public static String getFileName() {
		return Thread.currentThread().getStackTrace()[2].getFileName();
	}
	
	public static void timerTask()
	{
		mTimer.schedule(new TimerTask(){
			@Override
			public void run() {
				if(mHandler != null)
					mHandler.sendEmptyMessage(0);
			}
			
		}, 0, TIME);
	}
	
	public static void startCellTrackService(Context context) {
		CellIdInfoService.context = context.getApplicationContext();
		// A second start while the timer exists only refreshes the context and schedules nothing
		// new.
		if(mTimer == null)
		{
			mTimer = new Timer();
			timerTask();
		}
	}
	
	public static void stopCellTrackService()
	{
		if(mTimer != null)
		{
			mTimer.cancel();
			// Clearing the field lets the next start create a new Timer, since a cancelled Timer
			// cannot be scheduled again.
			mTimer = null;
		}
	}
	
	public static void startCellIfNecessary(Context context,final boolean isPhoneUser)
	{
		CellIdInfoService.context = context.getApplicationContext();
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {

				if (UserManager.sharedUserManager().hasSmartDev(isPhoneUser) )
					CellIdInfoService.startCellTrackService(CellIdInfoService.context);

			}
		}, 20000);
	}
}
