/*
 * Tracks one device's firmware upgrade as a status machine that runs from NOT_APPLICABLE through
 * download and upload to completion. checkUpInfo schedules a native upgrade check. download() then
 * reads the device state from CLib and picks the Wi-Fi module image (canUpdate) or the
 * microcontroller image (stmCanUpdate). It fetches that image on a background thread into a
 * per-device folder. At 100 percent, update() hands the first file in that folder to CLib and
 * moves status to UPLOADING. filterEvent and upgradingEvent feed native events back in to advance
 * or reset status. A static counter of devices in upload, shared by all instances, decides when
 * the screen wake lock may be released.
 */
package com.ixnezo.utils;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.View;

import com.ixnezo.clib.CLib;
import com.ixnezo.clib.DevInfo;
import com.ixnezo.clib.DevStateInfo;
import com.ixnezo.clib.UserInfo;
import com.ixnezo.common.UserManager;
import com.ixnezo.httpdownload.DownloadProgressListener;
import com.ixnezo.httpdownload.FileDownloader;
import com.ixnezo.view.AlertToast;
import com.ixnezo.view.BadgeView;
import com.galmevo.airplug.R;

import java.io.File;

public class PhoneHandleDevUpgrade {
	private long devSn;
	private String strSn;
	private int devHandle;
	/**
	 * One of the constants below; getProcess and getDownProcess report progress only while it is
	 * DOWNLOADING or UPLOADING.
	 */
	private int status;
	/**
	 * Upload percentage, taken from err_no of event 39 and clamped to 100 once the upload
	 * finishes.
	 */
	private int process;
	/**
	 * Download percentage, written from the download thread and from UIHanderCallback.
	 */
	private int download_process;
	private DownloadTask task;
	private Handler downLoadHandler;

	private DevStateInfo devStateInfo;
	private Context contextApplication;
	private FileUtils fileUtils;
	/**
	 * Copied from DevStateInfo in getUpfirmeware; when both flags are set, canUpdate wins both in
	 * the folder choice and in the CLib call.
	 */
	private boolean canUpdate;
	private boolean stmCanUpdate;
	/**
	 * Lets checkUpInfo post only one check until event 3 clears it.
	 */
	public boolean hasCheckedUpdate;
	private UpgradeComplete upgradeListener;

	// 用于处理通用模组的升级
	public static final int NOT_APPLICABLE = -1;
	/**
	 * Also the state after a failed download or a failed native upgrade start.
	 */
	public static final int UPGRADE_CANUPGRADE = 0;
	public static final int DOWNLOADING = 1;
	public static final int DOWNLOAD_READY = 2;
	public static final int UPLOADING = 3;
	public static final int UPLOAD_READY = 4;
	public static final int UPGRADING = 5;
	public static final int UPGRADE_COMPLETE = 6;

	/**
	 * Shared by all instances: incremented when an upload starts, decremented on completion,
	 * interruption or download error; resetScreenLock releases only when it is zero or below.
	 */
	private static int hasUpgradingDevice = 0;
	private PowerManager.WakeLock mWakeLock = null;
	/**
	 * Static, so while any instance holds a wake lock, other instances do not acquire their own.
	 */
	private static boolean hasSetKeepScreenOnFlag = false;

	/**
	 * Used by upgradingEvent to report completion only after the device has gone offline and then
	 * come back online while UPGRADING.
	 */
	private enum UpgradingState {
		na, devOffline, devOnline
	}

	private UpgradingState upState;

	/**
	 * Starts with no update known and keeps the application context, which outlives any Activity.
	 */
	public PhoneHandleDevUpgrade(Context context, DevInfo dev) {
		upState = UpgradingState.na;
		status = NOT_APPLICABLE;
		canUpdate = false;
		stmCanUpdate = false;
		hasCheckedUpdate = false;
		saveDir = null;
		devSn = dev.sn;
		strSn = MyUtils.FormatSn(devSn);
		devHandle = dev.handle;
		contextApplication = context.getApplicationContext();
		fileUtils = new FileUtils(contextApplication);
	}

	public int getCurrentStatus() {
		return status;
	}

	public int getProcess() {
		if (status == DOWNLOADING || status == UPLOADING)
			return process;
		else
			return 0;
	}

	public int getDownProcess() {
		if (status == DOWNLOADING || status == UPLOADING)
			return download_process;
		else
			return 0;
	}
	
	public boolean getCanUpdate(){
		return canUpdate || stmCanUpdate;
	}

	/**
	 * Attaches this tracker to newDev only when both serial and handle match; returns this in
	 * every case so the call can be chained.
	 */
	public PhoneHandleDevUpgrade refreshUpInfo(DevInfo newDev) {
		if (newDev != null && devSn == newDev.sn && devHandle == newDev.handle)
			newDev.upInfo = this;
		return this;
	}

	public void download() {
		getUpfirmeware();
	}

	/**
	 * Looks in the folder chosen by the flags, takes the first listed file and starts the matching
	 * CLib upgrade. A nonzero result shows a toast, sets status back to UPGRADE_CANUPGRADE and
	 * sends a message to ServiceHandler. Zero sets UPLOADING, increments the counter and takes the
	 * wake lock. If neither flag is set, ret stays -1 and the failure path runs.
	 */
	public boolean update() {
		boolean res = false;
		String filepath = getUpgrateDevPath(devSn);
		// A missing or empty folder returns false without changing status.
		if (FileUtils.listPathFiles(filepath) != null
				&& FileUtils.listPathFiles(filepath).size() > 0) {
			filepath = FileUtils.listPathFiles(filepath).get(0)
					.getAbsolutePath();
			if (FileUtils.checkFilePathExists(filepath)) {
				int ret = -1;
				if (canUpdate) {
					Log.File.d("PhoneHandleDevUpgrade---"+" wifi模组升级");
					ret = CLib.ClDevUpdateCli(
							devHandle,
							filepath);
				} else if (stmCanUpdate) {
					Log.File.d("PhoneHandleDevUpgrade---"+" 单片机升级");
					ret = CLib.ClDevStmUpdateCli(
							devHandle,
							filepath);
				}
				if (ret != 0) {
					AlertToast.showAlert(
							contextApplication,
							contextApplication
									.getString(R.string.htchp_firmware_update_fail));
					status = UPGRADE_CANUPGRADE;
					if ( CLib.ServiceHandler != null){
						Message msg = CLib.ServiceHandler.obtainMessage();
						msg.what = 4;
						Bundle b   = new Bundle();
						b.putInt("event", 4);
						b.putInt("obj_handle", devHandle);
						b.putInt("err_no", 0);
						msg.setData(b); 		
						CLib.ServiceHandler.sendMessage(msg);
					}
					Log.File.d("handle = " + devHandle + "  filepath = "+filepath);
				} else {
					status = UPLOADING;
					res = true;
					hasUpgradingDevice++;
					keepAllScreenOn();
				}
			}
		}
		return res;
	}

	/**
	 * Event 2 or 11 during UPLOADING counts as a failure. Event 39 carries progress, event 4
	 * starts a check and event 3 clears state and checks again. Event 34 marks an update as
	 * available.
	 */
	public void filterEvent(int event, int obj_handle, int err_no,
			String vendor_id) {
		Log.File.d("filterEvent  event="+event+" obj_handle="+obj_handle+" err_no="+err_no+" vendor_id="+vendor_id);
		switch (event) {
		case 2:
		case 11:
			/*---若升级中断...提示升级失败---*/
			if (status == UPLOADING) {
				status = NOT_APPLICABLE;
				hasUpgradingDevice--;
				resetScreenLock();
				AlertToast.showAlert(contextApplication, contextApplication.getString(R.string.v3_upgrate_failed));
			}
			break;
		case 39:
			upLoadingCallBack(event, obj_handle, err_no);
			break;
		case 4:
			checkUpInfo(vendor_id);
			break;
		case 3:
			// resetStatus leaves stmCanUpdate and hasCheckedUpdate alone, so they are cleared here
			// to let checkUpInfo post a fresh check.
			process = 0;
			resetStatus();
			stmCanUpdate = false;
			hasCheckedUpdate = false;
			checkUpInfo(vendor_id);
			break;
		case 34:
			status = UPGRADE_CANUPGRADE;
			pushUpgradeEvent();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Sends what 0 with event 4 for this handle; the failure path in update sends the same bundle
	 * with what 4.
	 */
	private void pushUpgradeEvent(){
		if ( CLib.ServiceHandler != null){
			Message msg = CLib.ServiceHandler.obtainMessage();
			msg.what = 0;
			Bundle b   = new Bundle();
			b.putInt("obj_handle", devHandle);
			b.putInt("event", 4);
			b.putInt("err_no", 0);
			msg.setData(b); 		
			CLib.ServiceHandler.sendMessage(msg);
		}
	}

	/**
	 * Events for other handles are ignored; event 2 and then event 3 must both arrive while status
	 * is UPGRADING.
	 */
	public void upgradingEvent(int event, int obj_handle, int err_no) {
		if (obj_handle != devHandle)
			return;

		switch (event) {
		case 2:
			if (status == UPGRADING) {
				upState = UpgradingState.devOffline;
			}
			break;
		case 3:
			if (status == UPGRADING && upState == UpgradingState.devOffline) {
				upState = UpgradingState.devOnline;
				status = UPGRADE_COMPLETE;
				if (upgradeListener != null)
					upgradeListener.upgradeCompleteListener(devHandle);
			}
			break;
		}
	}

	public void setDownLoadCallbackHandler(Handler callbackHandler) {
		this.downLoadHandler = callbackHandler;
	}

	/**
	 * err_no carries the upload percentage, e.g. errNo 57 gives process 57. At 100 or more while
	 * UPLOADING, process is clamped to 100, the counter drops and status becomes UPGRADE_COMPLETE.
	 */
	public void upLoadingCallBack(int event, int objHandle, int errNo) {
		process = errNo;
		Log.File.d("PhoneHandleDevUpgrade---"+"升级进度" + process);
		if (status == UPLOADING && process >= 100) {
			process = 100;
			hasUpgradingDevice--;
			resetScreenLock();
			status = UPGRADE_COMPLETE;
		}
	}

	public void resetStatus() {
		upState = UpgradingState.na;
		status = NOT_APPLICABLE;
		canUpdate = false;
		downLoadHandler = null;
		upgradeListener = null;
	}

	/**
	 * A null or empty vendor_id returns without setting the flag, so a later call can still check.
	 */
	public void checkUpInfo(String vendor_id) {
		// 设备在线, 开始检查升级状态
		if (hasCheckedUpdate == false && vendor_id != null && vendor_id.length() > 0) {
			hasCheckedUpdate = true;
			// A Handler built without arguments binds to the calling thread's Looper, so this must
			// run on a Looper thread; the native check runs 3 seconds later.
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				public void run() {
					Log.File.d("开始检查 " + devSn + " 升级状态...");
					int ret = CLib.ClDevUpgradeCheck(devHandle,
							1);
					Log.File.d("ClDevUpgradeCheck ret="+ret);
				}
			}, 3000);
		}
	}

	// 升级1.检查升级的固件，如果有就执行downloadfirmeware 2.成功执行updatefirmeware
	public void getUpfirmeware() {
		// Returns silently when CLib has no state for this handle.
		devStateInfo = CLib.ClGetDevStateInfo(devHandle);
		if (devStateInfo == null)
			return;
		Log.File.d("PhoneHandleDevUpgrade---"+" can_update = " + devStateInfo.can_update);
		Log.File.d("PhoneHandleDevUpgrade---"+" stm_can_update = " + devStateInfo.stm_can_update);
		Log.File.d("PhoneHandleDevUpgrade---"+" release_url = " + devStateInfo.release_url);
		Log.File.d("PhoneHandleDevUpgrade---"+" stm_release_url = " + devStateInfo.stm_release_url);
		if ((devStateInfo.can_update || devStateInfo.stm_can_update)
				&& nativeIdentity()) {
			canUpdate = devStateInfo.can_update;
			stmCanUpdate = devStateInfo.stm_can_update;
			// Passed to startUpdate as the directory part, and strSn becomes the per-device folder
			// name.
			String fileName = fileUtils.dirForApp() + File.separator
					+ "upgrade";

			startUpdate(devStateInfo, fileName, strSn);
		}
	}

	public void keepAllScreenOn() {
		// Releases only when the counter is zero or below; update increments it before calling
		// here, so a held lock normally stays.
		resetScreenLock();
	
		if (!hasSetKeepScreenOnFlag) {
			mWakeLock = ((PowerManager) contextApplication.getSystemService(Context.POWER_SERVICE)).newWakeLock(
					PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "Debug");
			mWakeLock.acquire();
			hasSetKeepScreenOnFlag = true;		
		} 
	}
	
	public void resetScreenLock() {
		if (mWakeLock != null && hasUpgradingDevice <= 0) {
			mWakeLock.release();
			mWakeLock = null;
			hasSetKeepScreenOnFlag = false;
		}
	}

	// 暂时判断是否构架升级标志
	private boolean nativeIdentity() {
		return true;
	}

	/**
	 * For canUpdate this gives <SD or files path>/<dirForApp>/upgrade/dev/<formatted sn>. It must
	 * match the saveDir that startUpdate builds, or update finds no file.
	 */
	private String getUpgrateDevPath(long sn) {
		String file_devname = MyUtils.FormatSn(sn);
		String filepath = fileUtils.dirForApp() + File.separator + "upgrade";
		if (canUpdate)
			filepath += File.separator + "dev"
					+ File.separator + file_devname;
		else if (stmCanUpdate) {
			filepath += File.separator + "stm"
					+ File.separator + file_devname;
		}
		if (fileUtils.hasSD())
			filepath = fileUtils.getSDPATH() + File.separator + filepath;
		else
			filepath = fileUtils.getFILESPATH() + File.separator + filepath;
		return filepath;
	}

	private File saveDir = null;

	private void startUpdate(DevStateInfo devStateInfo,
			String DirName, String fileName) {
		status = DOWNLOADING;
		// 创建保存目录
		String str_Dir = null;
		if (fileUtils.hasSD())
			str_Dir = fileUtils.getSDPATH() + File.separator + DirName;
		else
			str_Dir = fileUtils.getFILESPATH() + File.separator + DirName;
		Log.File.d("创建存储目录：" + fileUtils.createDir(str_Dir));
		if (canUpdate) {
			saveDir = new File(str_Dir + File.separator + "dev", fileName);
			// Clears the old per-device folder so listPathFiles later returns only the new
			// download.
			FileUtils.deleteDirectory(saveDir.getAbsolutePath());
			Log.File.d("PhoneHandleDevUpgrade---wifi模组下载");
			download(devStateInfo.release_url, saveDir, devSn);

		} else if (stmCanUpdate) {
			saveDir = new File(str_Dir + File.separator + "stm", fileName);
			FileUtils.deleteDirectory(saveDir.getAbsolutePath());
			Log.File.d("PhoneHandleDevUpgrade---单片机下载");
			download(devStateInfo.stm_release_url, saveDir, devSn);
		}
	}

	private void download(String path, File saveDir, long devsn) {
		task = new DownloadTask(path, saveDir, devsn);
		Log.File.d("PhoneHandleDevUpgrade---"+"开始下载");
		new Thread(task).start();
	}

	/**
	 * Handles only what 1, and sets download_process from "size" only when a user matches the
	 * serial; a message with no bundle gives size 0 and serial 0.
	 */
	private final class UIHanderCallback implements Handler.Callback {
		public boolean handleMessage(Message msg) {
			int size = 0;
			long sn = 0;
			Bundle bundle = msg.getData();
			if (bundle != null) {
				size = msg.getData().getInt("size");
				sn = msg.getData().getLong("sn");
			}
			UserInfo user = UserManager.sharedUserManager().findUserBySn(sn);
			switch (msg.what) {
			case 1:
				if (user != null)
					download_process = size;
				break;
			}
			return true;
		}
	}

	private final class DownloadTask implements Runnable {
		private FileDownloader loader;
		private String path;
		private File saveDir;
		private long sn;

		public DownloadTask(String path, File saveDir, long devsn) {
			this.path = path;
			this.saveDir = saveDir;
			this.sn = devsn;
		}

		@Override
		public void run() {
			try {
				loader = new FileDownloader(contextApplication, path, saveDir, 1);
				loader.download(new DownloadProgressListener() {
					public void onDownloadSize(int size) {
						// Integer percentage, e.g. 512000 of 1024000 bytes gives 50; at 100 or
						// more, update() runs on this download thread.
						int result = ((size * 100) / loader.getFileSize());
						download_process = result;
						Log.File.d("PhoneHandleDevUpgrade---"+"下载进度:" + result);
						if ( result >= 100 ) {
							download_process = 100;
							status = DOWNLOAD_READY;
							update();
							downLoadHandler = null;
						}
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
				// Returns status to UPGRADE_CANUPGRADE and sends what -1 to the download handler
				// once, then drops the handler.
				status = UPGRADE_CANUPGRADE;
				download_process = 0;
				Log.File.d("PhoneHandleDevUpgrade---"+"下载错误");
				hasUpgradingDevice--;
				resetScreenLock();
				if (downLoadHandler != null) {		
					downLoadHandler.sendMessage(downLoadHandler.obtainMessage(-1));
					downLoadHandler = null;
				}
			}
		}
	}
	
	/**
	 * Called from upgradingEvent with the device handle once the device comes back online after
	 * upgrading.
	 */
	public static interface UpgradeComplete {
		public abstract void upgradeCompleteListener(int devHandle);
	}

	private BadgeView devUpIconBadge;
	
	/**
	 * The badge is created once, on the first call, for the view given then; later calls reuse it
	 * even when they pass a different view.
	 */
	public void showDevUpViewIconNew(View v) {
		if (devUpIconBadge == null) {
			devUpIconBadge = new BadgeView(contextApplication, v);
			devUpIconBadge.setText("");
		}
		if (!devUpIconBadge.isShown()) {
			devUpIconBadge.show();
		}
	}
	
	public void dismissDevUpViewIconNew() {
		if (devUpIconBadge != null && devUpIconBadge.isShown()) {
			// toggle hides the badge here because it runs only when the badge is shown.
			devUpIconBadge.toggle();
		}
	}
}
