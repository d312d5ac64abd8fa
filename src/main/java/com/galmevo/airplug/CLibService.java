/*
 * Runs as a long-lived Android service that starts the native CLib library, passes its events and
 * network changes on to the rest of the app, and posts device notifications. onCreate installs
 * CLibHandler as CLib.handler and registers the network receiver. onStartCommand sets up the
 * library only while CLib.ClGetInfo() returns null, then logs the phone user in again or has
 * UserManager re-log every user. Each CLib event goes through CLibHandler to CallbackHandler,
 * which refreshes cached user and device data, sends the event on to CLib.ServiceHandler and, for
 * a few event codes, builds a notification. mNotificationManager is static so the static
 * DelDevHandler can cancel notifications, and onDestroy sets it to null.
 */
package com.galmevo.airplug;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.ixnezo.clib.AppStatInfo;
import com.ixnezo.clib.CLib;
import com.ixnezo.clib.DevErrItem;
import com.ixnezo.clib.DevInfo;
import com.ixnezo.clib.Get6621ErrDesp;
import com.ixnezo.clib.Obj;
import com.ixnezo.clib.RFDevStatu;
import com.ixnezo.clib.RFDoorAlarmInfo;
import com.ixnezo.clib.RFDoorLockInfo;
import com.ixnezo.clib.RFDoorMagnetInfo;
import com.ixnezo.clib.Slave;
import com.ixnezo.clib.Timer;
import com.ixnezo.clib.UserInfo;
import com.ixnezo.common.UserManager;
import com.ixnezo.devtype.RFSlaveDev;
import com.ixnezo.devtype.ShareData;
import com.ixnezo.devtype.WuDev;
import com.ixnezo.utils.ActivityManagement;
import com.ixnezo.utils.CellIdInfoService;
import com.ixnezo.utils.Config;
import com.ixnezo.utils.DevLocalInfoUtil;
import com.ixnezo.utils.FileUtils;
import com.ixnezo.utils.Log;
import com.ixnezo.utils.MyUtils;
import com.ixnezo.utils.ObjLocalInfoUtil;
import com.ixnezo.utils.PhoneHandleDevUpgrade;
import com.ixnezo.utils.SQLiteHelper;
import com.ixnezo.utils.SystemInfo;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * even listener and treat
 * 
 */
@SuppressLint("NewApi")
public class CLibService extends Service
{
	/**
	 * Message code that DelDevHandler acts on; smart_home_notification also uses it as its
	 * notification id.
	 */
	public static final int HANDLE_WHAT_DEL_DEV = 123;
	private static final String TAG = "CLibService ";
	/**
	 * Set in onCreate and read by nearly every later method for flags, language, push settings and
	 * the auth code.
	 */
	private Config ConfigUtils;
    /**
     * Becomes true only after ClPushAppStatInfo returns 0, so pushAppInfoToServer makes one
     * successful push per service instance; failed pushes leave it false so a later event can
     * retry.
     */
    private boolean isPushAppInfo=false;
	private CLibBinder binder = new CLibBinder();
	private SystemInfoBroadcast infoBroadcast;
	private DevLocalInfoUtil devLocalInfoUtil;
	private ObjLocalInfoUtil objLocalInfoUtil;
	/**
	 * Static so the static DelDevHandler can reach it; null before onCreate and after onDestroy,
	 * which is why DelDevHandler checks it.
	 */
	private static NotificationManager mNotificationManager;
	/**
	 * Id source for showNotification; the post-increment gives each RF alarm its own id (1, 2, 3,
	 * ...), so alarms stack instead of replacing each other.
	 */
	private int showNotificationId = 1;
	private Notification mNotification;
	/**
	 * Rebuilt on every notification; the Android 8+ branches pass mChannelId to its constructor.
	 */
	private Notification.Builder NewBuilder;
	/**
	 * Filled by initChannelId from the package name and app name, which must happen before any
	 * notification is built on API 26+.
	 */
	private String mChannelId;
	private String mChannelName;

	// Cancels the notification of a deleted device
	public static Handler DelDevHandler = new Handler(new Handler.Callback()
	{

		@Override
		public boolean handleMessage(Message msg)
		{
			// Other message codes are ignored but still reported as handled.
			if (msg.what == HANDLE_WHAT_DEL_DEV)
			{
				System.out.println("----------删除设备----------");
				Bundle b = msg.getData();
				if (b != null)
				{
					// Bundle.getInt returns 0 for a missing key, so 0 is treated as no handle and
					// nothing is cancelled.
					int del_handle = b.getInt("handle");
					if (del_handle != 0 && mNotificationManager != null)
					{
						mNotificationManager.cancel(del_handle);
					}
				}
			}
			return true;
		}
	});

	/**
	 * Called from initCLib and again from onStartCommand; both calls store the same values, so the
	 * repeat changes nothing.
	 */
	private void initChannelId() {
		mChannelId = getPackageName();
		mChannelName = getString(R.string.app_name);
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		Log.CLibService.d("CLibService onCreate...");
		// Installed first so that CLib events posted from here on land in CLibHandler.
		setHandler();
		startForeground(0, new Notification());
		ConfigUtils = Config.getInstance(this);
		devLocalInfoUtil = DevLocalInfoUtil.getInstance(this);
		objLocalInfoUtil = ObjLocalInfoUtil.getInstance();
		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		System.out.println("启动网络状态监听功能...");
		// Registers the connectivity, Wi-Fi and screen receiver; onDestroy unregisters it with the
		// false argument.
		netWorkListenHandler(true);
		// Cell tracking starts only when Config reports isWujia, and the phone-user flag is passed
		// on.
		if(ConfigUtils.isWujia()){
			CellIdInfoService.startCellIfNecessary(this,ConfigUtils.getAirPlugIsPhoneUser());
		}
	}

	/**
	 * Sets up the native library: makes its directory, calls ClInit with time zone, UUID bytes,
	 * server address, directory and app type, applies the auth code when one is set, stores
	 * ClGetInfo in Config and starts LAN probing. Runs from onStartCommand only while ClGetInfo
	 * returns null.
	 */
	private void initCLib()
	{
		try
		{
			System.out.println("Clib 服务初始化...");
			FileUtils fileUtils = new FileUtils(getBaseContext());
			String dir = fileUtils.initClibDir();
			String uuidString = DevInfo.getUUID(getApplicationContext());
			// Only the log text uses this substitute; ClInit still receives Config.SERVER_IP
			// unchanged.
			String serveripString = "".equals(Config.SERVER_IP)?"公网":Config.SERVER_IP;
			System.out.println("初始化clib库...");
			System.out.println("时区 = " + Timer.getZone() + ";UUID = " + uuidString + ";服务器=" + serveripString);
			System.out.println("Config.SERVER_IP： " + Config.SERVER_IP);
			System.out.println("Config.CLINIT_APP_TYPE： " + Config.CLINIT_APP_TYPE);
			// getBytes("utf-8") can throw UnsupportedEncodingException; if it does, the auth code
			// and initChannelId steps in this try are skipped, but everything after the catch
			// still runs.
			int ret = CLib.ClInit(Timer.getZone(), 0, uuidString.getBytes("utf-8"), Config.SERVER_IP, dir,
					Config.CLINIT_APP_TYPE);
			System.out.println("ret = " + ret);
			System.out.println("app授权码："+ConfigUtils.app_auth_code);
			if(!MyUtils.isEmpty(ConfigUtils.app_auth_code))
				CLib.ClSetAppAuthorize(ConfigUtils.app_auth_code);
			initChannelId();
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		// Runs whether or not the try block finished, so Config always gets the current ClGetInfo
		// result.
		ConfigUtils.setCLibInfo(CLib.ClGetInfo());
		System.out.println("启动局域网扫描功能...");
		CLib.ClStartProbeDevices();
		String appName = getString(R.string.app_name);
		// Only these two app names push app statistics. Without app server info a connection is
		// started instead, and the push is left to the 2202 branch of CallbackHandler.
		if("悟家".equals(appName)||"iWUHome".equals(appName)){
         	if(!CLib.ClGetAppServerInfo())
         	{
				 int ret = CLib.ClStartConnectAppServer();
				 Log.CLibService.d("push appInfo startConnectServer ret="+ret);
			}
         	else
         	{
				pushAppInfoToServer();
			}
            
		}
	}

	/**
	 * Binder with no members; onBind hands out the single instance kept in binder.
	 */
	public class CLibBinder extends Binder
	{

	}

	@Override
	public IBinder onBind(Intent intent)
	{
		Log.CLibService.d("CLibService onBind...");
		return binder;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		Log.CLibService.d("CLibService onStartCommand...");
		// A null ClGetInfo() is the signal to initialise, so later start commands skip this block
		// once it returns non-null.
		if (null == CLib.ClGetInfo())
		{
			System.out.println("start initclib");
			initCLib();
			initChannelId();
			if (ConfigUtils.getAirPlugIsPhoneUser())
			{
				UserInfo cur_user = SQLiteHelper.getInstance().get_current_user(this);
				// The saved user is restored only if CLib has no user of that name. The list is
				// cleared first, so after AddUser it is the only entry, and then it is logged in.
				if (cur_user != null && CLib.UserLookupbyUsername(cur_user.username) == null)
				{
					CLib.UserList.clear();
					CLib.AddUser(cur_user);
					CLib.ClUserLogin(cur_user, cur_user.username, cur_user.password, 0);
					Activity activity = ActivityManagement.getInstance().getActivityByClassName(
							WujiaListActivity.class);
					// An open list activity, if any, gets the new user handle; with none open,
					// nothing is updated.
					if (activity != null)
						((WujiaListActivity) activity).setPhoneUserHandle(cur_user.UserHandle);
				}
			}
			else
			{
				UserManager userManager = UserManager.sharedUserManager();
				// For non-phone users every known user is forced to log in again.
				userManager.allUserForceRelogin();
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public boolean onUnbind(Intent intent)
	{
		Log.CLibService.d("CLibService onUnbind...");
		return super.onUnbind(intent);
	}

	@Override
	public void onDestroy()
	{
		// Teardown order: cancel notifications, stop probing, stop cell tracking, unregister the
		// receiver, leave the foreground, then detach CLib.handler so no more events reach this
		// instance.
		if (mNotificationManager != null)
		{
			mNotificationManager.cancelAll();
			mNotificationManager = null;
		}
		CLib.ClStopProbeDevices();
		// 关闭基站服务
		CellIdInfoService.stopCellTrackService();
		netWorkListenHandler(false);
		stopForeground(true);
		Log.CLibService.d("CLibService onDestroy...");
		CLib.handler = null;
		super.onDestroy();
		ActivityManager activityMgr = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		activityMgr.restartPackage(getPackageName());
		// Ends the whole process after the package restart call, so no code runs after onDestroy
		// in this process.
		System.exit(0);
	}

	private void setHandler()
	{
		CLib.handler = CLibHandler;
	}

	private void netWorkListenHandler(boolean isRegister)
	{
		if (isRegister)
		{
			// The null check keeps the receiver from being created and registered twice.
			if (infoBroadcast == null)
			{
				infoBroadcast = new SystemInfoBroadcast();
				infoBroadcast.setCallback(NetStatusHandler);
				IntentFilter intentFilter = new IntentFilter();
				intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
				intentFilter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
				intentFilter.addAction("android.net.wifi.STATE_CHANGE");
				intentFilter.addAction(Intent.ACTION_SCREEN_ON);
				intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
				intentFilter.addAction(Intent.ACTION_USER_PRESENT);
				// Priority only affects ordered broadcasts, where it places this receiver early.
				intentFilter.setPriority(1000);
				registerReceiver(infoBroadcast, intentFilter);
			}
		}
		else
		{
			if (infoBroadcast != null)
			{
				// The callback is dropped before unregistering, so a broadcast still in flight no
				// longer reaches NetStatusHandler.
				infoBroadcast.resetCallback();
				unregisterReceiver(infoBroadcast);
			}
		}
	}

	/**
	 * Gets network updates from SystemInfoBroadcast through setCallback; message code 65537
	 * carries the state in the "net_state" key.
	 */
	private Handler NetStatusHandler = new Handler(new Handler.Callback()
	{

		@Override
		public boolean handleMessage(Message msg)
		{
			// network status change
			if (msg.what == 65537)
			{
				Bundle b = msg.getData();
				if (b != null)
				{
					int net_state = b.getInt("net_state");
					// -1 none; 0 off; 1 local; 2 3g/gprs
					int clib_net_state = networkStateMapToClib(net_state);
					// The current Wi-Fi SSID from SystemInfo is passed along with the mapped type.
					int ret = CLib.ClSetNettype(clib_net_state, SystemInfo.getInstance().wifiSSID);
					Log.CLibService.d("clibnetwork state=" + clib_net_state + "  ret=" + ret);
					// Sends the same code and bundle on, so listeners see the raw net_state and
					// not the mapped value.
					if (CLib.ServiceHandler != null)
					{
						Message n_msg = Message.obtain();
						n_msg.what = msg.what;
						n_msg.setData(b);
						CLib.ServiceHandler.sendMessage(n_msg);
					}
				}
			}
			return true;
		}
	});

	/**
	 * Maps the receiver's states to CLib's three values: -1 and 0 become 0, 1 stays 1, and 2, 3
	 * and 4 become 2; e.g. 3 returns 2. Any other value, such as 5, keeps the initial 0.
	 */
	private int networkStateMapToClib(int state)
	{
		int clib_state = 0;
		switch (state)
		{
		case -1:
			clib_state = 0;
			break;
		case 0:
			clib_state = 0;
			break;
		case 1:
			clib_state = 1;
			break;
		case 2:
		case 3:
		case 4:
			clib_state = 2;
			break;
		}
		return clib_state;
	}

	/**
	 * Receives CLib messages whose bundle holds "event", "obj_handle" and "err_no". getData
	 * creates an empty Bundle when none was set, so missing keys read as 0.
	 */
	private Handler CLibHandler = new Handler(new Handler.Callback()
	{

		@Override
		public boolean handleMessage(Message msg)
		{

			Bundle b = msg.getData();
			int event = b.getInt("event");
			int obj_handle = b.getInt("obj_handle");
			int err_no = b.getInt("err_no");
			// %08x prints the handle as eight hex digits, e.g. handle 42 logs as 0x0000002a.
			Log.CLib.i(String.format("Recv message, event=%d, obj_handle=0x%08x, err_no=%d", event, obj_handle, err_no));
			CallbackHandler(event, obj_handle, err_no);

			return true;
		}
	});

	/**
	 * CLib 回调
	 */
	protected void CallbackHandler(int event, int obj_handle, int err_no)
	{
		// The cache refresh comes before sending the event on, so ServiceHandler listeners read
		// updated user and device lists.
		UserInfo uinfo = ue_info_modify(event, obj_handle, err_no);
		// The result of ue_info_modify is passed in so tryUpdateUserInfo can reuse it; null makes
		// it fetch the user itself.
		tryUpdateUserInfo(event, obj_handle, err_no, uinfo);
		if (CLib.ServiceHandler != null)
		{
			// The event code becomes msg.what, and the bundle repeats all three values.
			Message msg = CLib.ServiceHandler.obtainMessage();
			msg.what = event;
			Bundle b = new Bundle();
			b.putInt("event", event);
			b.putInt("obj_handle", obj_handle);
			b.putInt("err_no", err_no);
			msg.setData(b);
			CLib.ServiceHandler.sendMessage(msg);
		}
		if (event == 1263)
		{
			smart_home_notification(obj_handle);
		}
		else if (event == 2001)
		{
			// The device is taken from the user's master device first, then from CLib.DevLookup.
			// The error notification is posted only if push is enabled for its formatted serial
			// number.
			DevInfo dev = null;
			UserInfo user = UserManager.sharedUserManager().findUserByHandle(obj_handle);
			if (null != user) {
				dev = user.getMasterDeviceInfo();
			}
			if (dev == null)
			{
				dev = CLib.DevLookup(obj_handle);
			}
			if (dev!=null&&ConfigUtils.getPushEnable(MyUtils.FormatSn(dev.sn)))
			{
				dev_err_msg_notification(obj_handle);
			}
		}
		else if (event == 2202)
		{
            pushAppInfoToServer();
		}
		else if (event == 1275)  // RF 报警事件通知
		{
			RFDevAlarmNotification(obj_handle);
		}
	}

	/** RF 设备报警事件
	 * 
	 * @param slave_handle
	 */
	private void RFDevAlarmNotification(int slave_handle)
	{
		// Each failed step logs and returns without a notification: no Slave for the handle, no
		// private data, an unsupported dev_type, no alarm text or no name.
		boolean is_user = ConfigUtils.getAirPlugIsPhoneUser();
		Obj obj = UserManager.getObjByHandle(slave_handle , is_user);
		if(obj == null || !(obj instanceof Slave)){
			Log.CLibService.e("RF alarm can't find obj, handle="+slave_handle);
			return;
		}
		Slave s = (Slave)obj; 
		RFDevStatu rfdata = s.rfdev;
		if(rfdata.dev_priv_data == null ){
			Log.CLibService.e("RF alarm error RFDevStatu.dev_priv_data is null, slave_handle="+slave_handle);
			return;
		}
		RFDoorAlarmInfo alarmInfo = null;
		// Only dev_type 2 (RFDoorLockInfo) and 3 (RFDoorMagnetInfo) carry alarm info; other types
		// leave alarmInfo null and end at the next check.
		if(rfdata.dev_type == 2){//门锁
			RFDoorLockInfo info = (RFDoorLockInfo) rfdata.dev_priv_data;
			alarmInfo = info.alarm_info; 
		}else if(rfdata.dev_type == 3){//门磁
			RFDoorMagnetInfo info = (RFDoorMagnetInfo) rfdata.dev_priv_data;
			alarmInfo = info.alarm_info;
		}
		if(alarmInfo == null){
			Log.CLibService.e("RF alarm error alarmInfo is null");
			return;
		}

		int ic = R.drawable.ic_launcher;
		//判断哪种枪型，返回报警显示消息
		String msg = RFSlaveDev.getDevAlarmMsg(getBaseContext(), alarmInfo);
		if(msg == null){
			Log.CLibService.e("RF alarm error "+alarmInfo.toString());
			return;
		}
		//显示: xxx 异常手动上锁
		String name = RFSlaveDev.getAlarmName(getBaseContext(), s);
		if(name == null){
			Log.CLibService.e("RF alarm error name is null, dev_type="+s.dev_type +",ext_type="+s.ext_type);
			return;
		}
		String title = getString(R.string.rf_alarm);
		// The body reads as the device name, a space, then the alarm text.
		msg = new StringBuilder(name).append(" ").append(msg).toString();
		// There is no content intent, so tapping only dismisses it; the id comes from
		// showNotificationId, so each alarm is a separate notification.
		showNotification(slave_handle, ic, title, msg, null);
	}

	@SuppressLint("NewApi")
	private void dev_err_msg_notification(int handle)
	{
		DevInfo dev = null;
		// Phone users look the device up by handle; other users use the master device of the user
		// with that handle.
		if (ConfigUtils.getAirPlugIsPhoneUser())
		{
			dev = CLib.DevLookup(handle);
		}
		else
		{
			UserInfo user = UserManager.sharedUserManager().findUserByHandle(handle);
			if (null != user)
			{
				dev = user.getMasterDeviceInfo();
			}
		}
		DevErrItem err_info = null;
		if (dev != null)
		{
			WuDev tydev = ShareData.getDevTypeCallback().getDevTypeClass(dev);
			if (tydev != null && tydev.getErrApi(dev) != null)
			{
				// Every reported error is logged, but only the first entry in push_err_items is
				// shown.
				DevErrItem[] devErrs = tydev.getErrApi(dev).push_err_items;
				System.out.println("---err len: " + (devErrs == null ? 0 : devErrs.length));
				if (devErrs != null && devErrs.length > 0)
				{
					for (int i = 0; i < devErrs.length; i++)
					{
						Log.Activity.e("-----all--err type: " + devErrs[i].err_obj_type + ", , err_type: " + devErrs[i]
								+ ", devErrs[i].data:" + devErrs[i].err_data);
					}
					err_info = devErrs[0];
				}
			}
			// Nothing is posted for an offline device or when no error item was found.
			if (dev != null && dev.is_online && err_info != null)
			{
				String msg = "";
				String title = new StringBuilder().append(dev.getShowNickorName()).append(" ")
						.append(Get6621ErrDesp.getErrTypeDesp(this, err_info)).toString();

				Log.Activity.e("---push err , type: " + err_info.err_obj_type + ", err_id: " + err_info.err_id
						+ ", err_type: " + err_info.err_type);

				// With English the suffix is joined with a space; other languages append it
				// directly.
				if (ConfigUtils.getLanguage().equals("en"))
				{
					title = new StringBuilder().append(title).append(" ").append(getString(R.string.pdc_jcx_err)).toString();
				}
				else
				{
					title = new StringBuilder().append(title).append(getString(R.string.pdc_jcx_err)).toString();
				}
				msg = Get6621ErrDesp.getErrDesp(this, err_info);

				int icon = R.drawable.dev_err;
				Bundle b = new Bundle();
				Intent it = new Intent();
				b.putInt("handle",handle);
				it.putExtras(b);
				it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// Request code 0 with FLAG_CANCEL_CURRENT cancels a matching earlier PendingIntent
				// and makes a new one, so the extras carry this call's handle.
				PendingIntent contentIntent = PendingIntent.getActivity(this, 0, it, PendingIntent.FLAG_CANCEL_CURRENT);
				// API 26+ needs a channel. Creating one that already exists with the same id does
				// not add a second, so doing it on every post is allowed.
				if (Build.VERSION.SDK_INT >= 26) {
					NotificationChannel notificationChannel = new NotificationChannel(mChannelId, mChannelName, NotificationManager.IMPORTANCE_HIGH);
					mNotificationManager.createNotificationChannel(notificationChannel);
					NewBuilder = new Notification.Builder(this, mChannelId);
				} else {
					NewBuilder = new Notification.Builder(this);
				}
				NewBuilder.setSmallIcon(icon).setTicker(title)
						.setContentTitle(title)
						.setContentText(msg)
						.setWhen(System.currentTimeMillis())
						.setAutoCancel(true).setContentIntent(contentIntent);
				mNotification = NewBuilder.build();
				// Sound and vibration defaults, plus the auto-cancel flag, are added to the built
				// notification.
				mNotification.defaults |= Notification.DEFAULT_SOUND;
				mNotification.defaults |= Notification.DEFAULT_VIBRATE;
				mNotification.flags |= Notification.FLAG_AUTO_CANCEL;
				// The id is the device handle, so a newer error for the same device replaces the
				// old one, and DelDevHandler can cancel it with that handle.
				mNotificationManager.notify(dev.handle, mNotification);
			}
		}
	}

	@SuppressLint("NewApi")
	private void smart_home_notification(int handle)
	{
		// 推送消息判定
		DevInfo dev = null;
		if (ConfigUtils.getAirPlugIsPhoneUser())
		{
			dev = CLib.DevLookup(handle);
		}
		else
		{
			UserInfo user = UserManager.sharedUserManager().findUserByHandle(handle);
			if (null != user)
			{
				dev = user.getMasterDeviceInfo();
			}
		}
		// Posts only for an online device whose airPlug data exists and reports onoff true.
		if (dev != null && dev.is_online && dev.airPlug != null && dev.airPlug.onoff)
		{
			long sn = dev.sn;
			String title = getResources().getString(R.string.smart_home_tips);
			// The serial number goes in brackets at the end, e.g. serial 12345 gives "...(12345)".
			String msg = new StringBuilder().append(getResources().getString(R.string.smart_home_tips_click)).append("(")
					.append(sn).append(")").toString();
			int icon = R.drawable.ic_launcher;
			Bundle b = new Bundle();
			Intent it = new Intent();
			// AirPlugTabActivity receives the phone-user flag as "is_from_list" and the device
			// handle.
			b.putBoolean("is_from_list", ConfigUtils.getAirPlugIsPhoneUser());
			b.putInt("handle", handle);
			it.setClass(this, AirPlugTabActivity.class);
			it.putExtras(b);
			it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			PendingIntent contentIntent = PendingIntent.getActivity(this, 0, it, PendingIntent.FLAG_CANCEL_CURRENT);
			if (Build.VERSION.SDK_INT >= 26) {
				NotificationChannel notificationChannel = new NotificationChannel(mChannelId, mChannelName, NotificationManager.IMPORTANCE_HIGH);
				mNotificationManager.createNotificationChannel(notificationChannel);
				NewBuilder = new Notification.Builder(this, mChannelId);
			} else {
				NewBuilder = new Notification.Builder(this);
			}
			NewBuilder.setSmallIcon(icon).setTicker(title)
					.setContentTitle(title).setContentText(msg)
					.setWhen(System.currentTimeMillis())
					.setAutoCancel(true).setContentIntent(contentIntent);
			mNotification = NewBuilder.build();
			mNotification.defaults |= Notification.DEFAULT_SOUND;
			mNotification.defaults |= Notification.DEFAULT_VIBRATE;
			mNotification.flags |= Notification.FLAG_AUTO_CANCEL;
			// The fixed id 123 means only one such notification is shown at a time; each new one
			// replaces the last.
			mNotificationManager.notify(HANDLE_WHAT_DEL_DEV, mNotification);
		}

	}

	/**
	 * Shared builder for RF alarms; contentIntent may be null, and the id comes from the
	 * incrementing counter, not from handle.
	 */
	private void showNotification(int handle, int iconRes, String title, String msg, PendingIntent contentIntent)
	{
		if (Build.VERSION.SDK_INT >= 26) {
			NotificationChannel notificationChannel = new NotificationChannel(mChannelId, mChannelName, NotificationManager.IMPORTANCE_HIGH);
			mNotificationManager.createNotificationChannel(notificationChannel);
			NewBuilder = new Notification.Builder(this, mChannelId);
		}else{
			NewBuilder = new Notification.Builder(this);
		}
		NewBuilder.setSmallIcon(iconRes).setTicker(title)
		.setContentTitle(title)
		.setContentText(msg).setWhen(System.currentTimeMillis())
		.setAutoCancel(true).setContentIntent(contentIntent);
		mNotification = NewBuilder.build();
		mNotification.defaults |= Notification.DEFAULT_SOUND;
		mNotification.defaults |= Notification.DEFAULT_VIBRATE;
		mNotification.flags |= Notification.FLAG_AUTO_CANCEL;
		mNotificationManager.notify(showNotificationId++, mNotification);
	}
	
	/**
	 * True only if a running process named exactly like the package has IMPORTANCE_FOREGROUND; a
	 * null process list gives false.
	 */
	public boolean isAppOnForeground()
	{
		// Returns a list of application processes that are running on the device

		boolean isAppOnForeground = false;
		ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
		String packageName = getApplicationContext().getPackageName();

		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
		if (appProcesses == null)
			return isAppOnForeground;

		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses)
		{
			// The name of the process that this object is associated with.
			if (appProcess.processName.equals(packageName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
			{
				isAppOnForeground = true;
				break;
			}
		}
		return isAppOnForeground;
	}
	
	/**
	 * Checks up to 50 running services by class name, so className must be the full name that
	 * getClassName returns; an empty list gives false.
	 */
	public static boolean isServiceRunning(Context mContext,String className) 
    {    
        boolean isRunning = false;    
        ActivityManager activityManager = (ActivityManager)    
                mContext.getSystemService(Context.ACTIVITY_SERVICE);    
        List<ActivityManager.RunningServiceInfo> serviceList    
                = activityManager.getRunningServices(50);    
        if (!(serviceList.size()>0))    
        {    
            return false;    
        }    
        for (int i=0; i<serviceList.size(); i++)    
        {    
            if (serviceList.get(i).service.getClassName().equals(className) == true)    
            {    
                isRunning = true;    
                break;    
            }    
        }    
        return isRunning;    
    }

	/** 更新 UserList user 库中单个设备的信息 */
	private UserInfo ue_info_modify(int event, int obj_handle, int err_no)
	{
		UserInfo tmp_user = CLib.UserLookup(obj_handle);
		if (tmp_user == null)
		{
			Log.CLib.e(String.format("not found phone ser handle = 0x%08x", obj_handle));
			return null;
		}
		int user_handle = tmp_user.UserHandle;
		UserInfo user = CLib.ClUserGetInfo(user_handle);
		if (user == null)
		{
			Log.CLib.e(String.format("not found user phone handle = 0x%08x", obj_handle));
			return null;
		}
		if (!user.is_phone_user)
			return user;
		int i;
		for (i = 0; i < user.num_dev; i++)
		{
			// A null device array ends the loop, leaving the devices unprocessed.
			if (user.dev == null)
				break;
			DevInfo dev = user.dev[i];
			if (dev == null)
				continue;
			// Links every object back to its device while objs still holds all entries, before
			// filterSlave trims it.
			for (int j = 0; j < dev.num_objs; j++)
			{
				dev.objs[j].dev_info = dev;
			}
			filterSlave(dev);
			boolean is_new_dev = true;
			// 从原 Userlist 中取出未读告警数量
			for (int j = 0; j < tmp_user.num_dev; j++)
			{
				DevInfo tmp_dev = tmp_user.dev[j];
				// Devices are matched by handle; unread log counts and the online-change time
				// carry over from the cached copy.
				if (tmp_dev.handle == dev.handle)
				{
					dev.unreadLogs = tmp_dev.unreadLogs;
					is_new_dev = false;
					// The time is reset only on an offline-to-online change; e.g. cached offline
					// and fresh online gives now, anything else keeps the old time.
					if (!tmp_dev.is_online && dev.is_online)
					{
						dev.onlineStatuChangeTime = System.currentTimeMillis();
					}
					else
					{
						dev.onlineStatuChangeTime = tmp_dev.onlineStatuChangeTime;
					}

					devLocalInfoUtil.setDevType(dev);
					objLocalInfoUtil.setDevAllObjType(dev);
					// Without a cached upgrade helper a new one is made for the fresh device;
					// otherwise the cached helper is refreshed with it.
					if (tmp_dev.upInfo == null)
						dev.upInfo = new PhoneHandleDevUpgrade(getApplicationContext(), dev);
					else
						tmp_dev.upInfo.refreshUpInfo(dev);
					break;
				}

			}
			if (is_new_dev)
			{// 新添加的设备
				// Devices with no cached match count as new: online time is now, and CLib is told
				// to expect the next log id, e.g. stored max 41 expects 42.
				dev.onlineStatuChangeTime = System.currentTimeMillis();
				if (dev != null)
				{
					// 重新设置序列号
					int tn = ConfigUtils.getLogsMaxUUID(dev.sn);
					CLib.ClUserSetNotifyExpect(dev.handle, dev.sn, tn + 1);
				}
			}
		}
		// The shared list is locked while the fresh user takes the cached entry's index; with no
		// matching handle the list stays as it was.
		synchronized (CLib.UserList)
		{
			int count = CLib.UserList.size();

			for (i = 0; i < count; i++)
			{
				tmp_user = CLib.UserList.get(i);
				if (tmp_user.UserHandle == user.UserHandle)
				{
					CLib.UserList.set(i, user);
					break;
				}
			}
		}
		// The upgrade helper of the device with this handle, if any, also sees the event.
		DevInfo upDevInfo  = CLib.DevLookup(obj_handle);
		if (upDevInfo!= null&&upDevInfo.upInfo != null)
		{
			upDevInfo.upInfo.filterEvent(event, obj_handle, err_no, upDevInfo.vendor_id);
		}
		return user;
	}

	/**
	 * 根据事件信息更新 user 信息
	 */
	private UserInfo tryUpdateUserInfo(int event, int obj_handle, int err_no, UserInfo userInfo)
	{
		UserInfo tmp_user = UserManager.sharedUserManager().findUserInfoByObjectHandle(obj_handle);
		if (tmp_user == null)
		{
			Log.CLib.e(String.format("not found localuser handle = 0x%08x", obj_handle));
			return null;
		}
		UserInfo user;
		if (userInfo == null)
		{
			user = CLib.ClUserGetInfo(tmp_user.UserHandle);
		}
		else
		{
			user = userInfo;
		}
		if (user == null)
		{
			Log.CLib.e(String.format("ClUserGetInfo Failed user handle = 0x%08x", obj_handle));
			return null;
		}
		// The helper goes on the cached master device, or on the fresh one when the cached user
		// has none.
		DevInfo tmDevInfo = tmp_user.getMasterDeviceInfo();
		if (tmDevInfo == null)
		{
			tmDevInfo = user.getMasterDeviceInfo();
		}
		if (tmDevInfo != null)
		{
			if (tmDevInfo.upInfo == null)
				tmDevInfo.upInfo = new PhoneHandleDevUpgrade(getApplicationContext(), tmDevInfo);
		}
		// Sub-object info is reset before the swap, so UserManager stores the reset version.
		user.resetAllSubObjectInfo();
		UserManager.sharedUserManager().replaceUserInfoByNewUser(user);
		DevInfo devInfo = user.getMasterDeviceInfo();
		objLocalInfoUtil.setDevAllObjType(devInfo);
		// Object types are set before filtering, so the filter reads typed slave entries.
		filterSlave(devInfo);
		if (devInfo != null)
		{
			if (devInfo.upInfo != null)
			{
				devInfo.upInfo.filterEvent(event, obj_handle, err_no, devInfo.vendor_id);
			}
		}
		return user;
	}

	/**
	 * Only devices with sub_type 30 are trimmed. Non-Slave objects and Slaves with sn 0, dev_type
	 * 0, ext_type 0, dev_type 16, or dev_type 30 with ext_type 33 are dropped. E.g. [Slave sn 5
	 * type 2 ext 1, Slave type 16, non-Slave] keeps one entry, setting num_objs and num_slave to 1
	 * and idx_slave to 0.
	 */
	private void filterSlave(DevInfo dev)
	{
		if (dev == null)
		{
			return;
		}
		if (dev.sub_type != 30 || dev.objs == null || dev.objs.length == 0)
			return;
		com.ixnezo.clib.Obj obj;
		// 遍历网关数据
		ArrayList<Slave> arrayList = new ArrayList<Slave>();
		for (int i = 0; i < dev.objs.length; i++)
		{
			obj = dev.objs[i];
			if (obj instanceof Slave)
			{
				if (((Slave) obj).sn == 0 || ((Slave) obj).dev_type == 0 || ((Slave) obj).ext_type == 0
						|| (((Slave) obj).dev_type == 30 && ((Slave) obj).ext_type == 33)
						|| ((Slave) obj).dev_type == 16)
					continue;// 过滤无用数据（智慧单元子设备和未知子设备）
				arrayList.add((Slave) obj);

			}
		}
		dev.num_objs = arrayList.size();
		dev.num_slave = arrayList.size();
		dev.idx_slave = 0;
		com.ixnezo.clib.Obj[] objsSlaves = null;
		if (dev.num_slave > 0)
		{
			objsSlaves = new com.ixnezo.clib.Obj[dev.num_slave];
			for (int i = 0; i < dev.num_slave; i++)
			{
				objsSlaves[i] = arrayList.get(i);
			}
		}
		// With nothing kept, objs becomes null and both counts are 0, so later readers must handle
		// a null array.
		dev.objs = objsSlaves;
	}
	
	 private void pushAppInfoToServer()
		{
			// Pushes only for a vendor id with the matching suffix and only until one push has
			// succeeded; ret 0 means success.
			if(ConfigUtils.airplug_vendorid.endsWith("ixnezo")&&!isPushAppInfo)
	        {
				Log.CLibService.d("push appinfo start");
	            AppStatInfo appStatInfo = new AppStatInfo();
	            int ret = CLib.ClPushAppStatInfo(appStatInfo);
			    if (ret != 0)
	            {
			      Log.CLibService.e("push appinfo 失败!");
	            }
				else
				{
				  isPushAppInfo=true;
				}
	        }
		}
}
