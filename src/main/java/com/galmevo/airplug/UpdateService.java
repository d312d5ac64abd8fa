/*
 * Downloads an update package over HTTP on a background thread and shows progress in a
 * notification. It then checks that the package's signature set matches the installed app's and
 * opens the system installer on it. A client binds, sets the version through DownloadBinder, then
 * calls start; both the URL and the saved file name embed that version. The worker posts progress
 * and outcome codes to two Handlers, which update or replace the notifications. The shared
 * cancelled flag is true whenever no download loop is running.
 */
package com.galmevo.airplug;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.widget.RemoteViews;

import com.ixnezo.utils.FileUtils;
import com.ixnezo.view.AlertToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Arrays;
import java.util.HashSet;

@TargetApi(14) 
public class UpdateService extends Service{
	/**
	 * Progress and completion notifications use separate ids, so cancelling one id leaves the
	 * other.
	 */
	private static final int NOTIFY_DOW_ID = 0;
	private static final int NOTIFY_OK_ID = 1;
	private Context mContext = this;
	private DownloadBinder binder = new DownloadBinder();
	private NotificationManager mNotificationManager;
	private Notification mNotification;
	private Notification.Builder NewBuilder;

	//下面是下载的相关内容
	private Intent updateIntent= null;
	/**
	 * readSize is written by the worker thread and read by the handler, so the shown rate reflects
	 * only the latest read.
	 */
	private int progress,readSize;//readSize当前下载时一次写入文件的实际数据
	private File downFile;
	private String serverUrl = "http://download.example/soft/android/";
	private String versionInfo;//Version Information for short
	private boolean cancelled;
	private int fileSize;//下载文件大小
	private int downSize;//当前下载大小
	
	@Override  
	public void onCreate() {  
		super.onCreate(); 
		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Starting as cancelled makes isCancelled report no active download before start is
		// called.
		cancelled = true;
		updateIntent = new Intent(this, PhoneLoginActivity.class);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}
	public class DownloadBinder extends Binder {
		public void setVersion(String ver){
			versionInfo = ver;
		}
		/**
		 * Each call spawns a new thread. The notification is created before downloading because
		 * the progress handler modifies mNotification or NewBuilder. cancelled is set back to true
		 * after startDownload returns, whatever the outcome.
		 */
		public void start() {
				cancelled = false;
				new Thread (){
					@Override
					public void run(){
						
						if (Build.VERSION.SDK_INT < 15){
							createNotification(NOTIFY_DOW_ID);
						}else{
							createNewNotification(NOTIFY_DOW_ID);
						}
						startDownload();
						cancelled = true;
					}
				}.start();
		}	
		public int getProgress(){
			return progress;
		}		
		/**
		 * This only stops the read loop at its next check and removes the progress notification;
		 * startDownload deletes the partial file when it sees the flag.
		 */
		public void cancel(){
			cancelled = true;
			CancleNotification();
		}

		public boolean isCancelled(){
			return cancelled;
		}
	}
	@Override
	public void onDestroy(){
		super.onDestroy();
		cancelled = true;
	}
	@SuppressLint("NewApi")
	private void createNotification(int notifyId) {
		// 创建通知
		switch (notifyId){
		case NOTIFY_DOW_ID://显示正在下载的进度
			int icon = R.drawable.ic_launcher;
			CharSequence tickerText = getString(R.string.start_download);
			long when = System.currentTimeMillis();
			mNotification = new Notification(icon, tickerText, when);
			mNotification.flags = Notification.FLAG_ONGOING_EVENT;
			
			RemoteViews contentView = new RemoteViews(mContext.getPackageName(), R.layout.update_notification);
			contentView.setTextViewText(R.id.fileName, getString(R.string.downloading_update));
			mNotification.contentView = contentView;
			PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0, null, 0);
			mNotification.contentIntent = contentIntent;
			break;
		// Tapping the completion notification opens the installer on the downloaded file. This
		// branch also stops the service and shows a toast.
		case NOTIFY_OK_ID: //显示下载好了之后进行安装
			int icon1 = R.drawable.ic_launcher;
			CharSequence tickerText1 = getString(R.string.download_complete);
			long when1 = System.currentTimeMillis();
			
			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
			intent.setAction(Intent.ACTION_VIEW);  
			intent.setDataAndType(Uri.fromFile(downFile), "application/vnd.android.package-archive");  
			PendingIntent contentIntent1 = PendingIntent.getActivity(mContext, 0, intent, 0);
						
			NewBuilder = new Notification.Builder(this);
			NewBuilder.setSmallIcon(icon1).setTicker(tickerText1)
			.setContentTitle(getString(R.string.download_complete))
			.setContentText(getString(R.string.file_download_complete))
			.setWhen(System.currentTimeMillis())
			.setAutoCancel(true)
			.setContentIntent(contentIntent1);
			
			if (android.os.Build.VERSION.SDK_INT <= 15){
	            mNotification = NewBuilder.getNotification();   		
	    	}else{
	    		mNotification = NewBuilder.build();   		
			}
    		mNotification.flags = Notification.FLAG_AUTO_CANCEL;

			//下载完了，后续没有其他事情了，关闭服务
			stopSelf();//关闭服务
			AlertToast.showAlert(mContext, getString(R.string.download_complete));
			cancelled = true;
			break;
		}
		mNotificationManager.notify(notifyId, mNotification);// !!!Sent the notify message!!!
	}
	/**
	 * This is the Builder-based path, used from API 15 for progress and from API 16 for
	 * completion. The initial progress maximum of 10 is replaced by 100 on the first update.
	 */
	private void createNewNotification(int notifyId){
	        switch (notifyId){
			case NOTIFY_DOW_ID:
	            NewBuilder = new Notification.Builder(mContext); 
	            NewBuilder.setSmallIcon(R.drawable.ic_launcher)
	            		  .setTicker(getString(R.string.start_download))
	            		  .setWhen(System.currentTimeMillis())
	            		  .setContentTitle(getString(R.string.start_download))
	            		  .setProgress(10, 0, false)
	            		  .setAutoCancel(true);
	                		    		
	    		mNotification = NewBuilder.getNotification();   		
	    		mNotification.flags = Notification.FLAG_ONGOING_EVENT;
	    		break;
	            
			case NOTIFY_OK_ID:
				// The progress notification is removed before the completion one is posted under
				// its own id.
				CancleNotification();
				NewBuilder = new Notification.Builder(mContext); 
	            NewBuilder.setSmallIcon(R.drawable.ic_launcher)
	            		  .setTicker(getString(R.string.download_complete))
	            		  .setContentTitle(getString(R.string.download_complete))
	            		  .setContentText(getString(R.string.file_download_complete))
	            		  .setWhen(System.currentTimeMillis())
	            		  .setAutoCancel(true);
				
				Intent intent = new Intent();
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
				intent.setAction(Intent.ACTION_VIEW);  
				intent.setDataAndType(Uri.fromFile(downFile), "application/vnd.android.package-archive");  
				PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0, intent, 0);
				NewBuilder.setContentIntent(contentIntent);
				
		    	mNotification = NewBuilder.getNotification();   		
	    		mNotification.flags = Notification.FLAG_AUTO_CANCEL;

				//下载完了，后续没有其他事情了，关闭服务
				stopSelf();//关闭服务
				AlertToast.showAlert(mContext, getString(R.string.download_complete));
				cancelled = true;
				break;
			}
			mNotificationManager.notify(notifyId, mNotification);
	}
	private void startDownload() {
		String dowUrl = serverUrl + "i+007." + versionInfo + ".apk";
		// The counters are reset so that a repeated start begins again from zero progress.
		fileSize = 0;
		readSize = 0;
		downSize = 0;
		progress = 0;
		
		System.out.println("dowUrl: " + dowUrl);
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			URL myURL = new URL(dowUrl);
			URLConnection conn = myURL.openConnection();
			conn.connect();
			fileSize = conn.getContentLength();
			
			is = conn.getInputStream();
			if (is == null) {
				Log.d("tag","error");
				throw new RuntimeException("stream is null");
			}

	        //Open the downloading file to save it with directory.
			FileUtils fileHelper = new FileUtils(this);  
			String file_path = "ihome/update/";
			fileHelper.createSDDir(file_path); 
			file_path = file_path + "i+Home." + versionInfo + ".apk";
			downFile = fileHelper.createSDFile(file_path); 
			fos = new FileOutputStream(downFile); 
			// The buffer is 1 MiB, but each read may return fewer bytes; readSize holds the actual
			// count, and only that many are written.
			byte[] buf = new byte[1024*1024];
			
			// The loop ends at end of stream or on cancellation. The flag is checked before each
			// read, so a blocking read in progress still finishes.
			while (!cancelled && (readSize = is.read(buf)) > 0){
				fos.write(buf, 0, readSize);
				downSize += readSize;//downSize代表当前已下载的数据，readSize代表一次写入文件的实际数据
				sendMessage(0);
			}

			// A cancelled download sends code 2 to remove the progress notification and deletes
			// the file. A signature mismatch deletes the file and reports code 1 through
			// handMessage. Otherwise, code 1 to handler posts the completion notification and
			// opens the installer.
			if (cancelled){
				handler.sendEmptyMessage(2);
				//删除已经下载的文件
				fileHelper.deleteSDFile(file_path);
			}else if (!hasSameSignature(downFile)){
				fileHelper.deleteSDFile(file_path);
				handMessage.sendEmptyMessage(1);
			}else{
				handler.sendEmptyMessage(1);
			}  
		} catch (MalformedURLException e1) {  
			// A malformed URL or any unexpected exception shows the connection-failure text, while
			// I/O errors show the file-missing text.
			handMessage.sendEmptyMessage(0); 
		} catch (IOException e2) {  
			handMessage.sendEmptyMessage(1); 
		} catch (Exception e3) {  
			handMessage.sendEmptyMessage(0); 
		}finally{
			// Both streams are closed here whether the download succeeded, failed or was
			// cancelled.
			try {
				if(fos!=null){
					fos.close();  
				}
				if(is!=null){
					is.close();  
				}
			} catch (IOException e) {
				e.printStackTrace();
			}  
		}
	}  
	/**
	 * Built in a field initializer without an explicit Looper, this Handler runs its callbacks on
	 * the thread that created the service.
	 */
	private Handler handler = new Handler (new Handler.Callback() {  
		public boolean handleMessage(Message msg) {
			switch (msg.what) {  
			case 0://正在下载进度
				float rate_kb_s;
				// The rate is the size of the last read, truncated to one decimal. For example,
				// 1536 bytes gives 1536/1024 = 1.5, times 10 is 15, divided by 10 is 1.5 kb/s. It
				// is not a time-based rate.
				if (readSize >= 0)
					rate_kb_s = ((int)(readSize/1024.0f*10))/10.0f;
				else
					rate_kb_s = 0;
				
				if (Build.VERSION.SDK_INT < 15){
					// This branch expects the RemoteViews notification that createNotification
					// built for API levels below 15.
					RemoteViews contentView = mNotification.contentView; 
			        
					contentView.setTextViewText(R.id.rate, rate_kb_s + "kb/s   " +msg.arg1 + "%");  
					contentView.setProgressBar(R.id.progress, 100, msg.arg1, false);  
				}else{
					NewBuilder.setProgress(100, msg.arg1, false);
			        NewBuilder.setContentTitle(getString(R.string.downloading_update));
			        NewBuilder.setContentText(rate_kb_s + "kb/s   " +msg.arg1 + "%");  
			        mNotification = NewBuilder.getNotification();
				}
				mNotificationManager.notify(NOTIFY_DOW_ID, mNotification);
				break;  
			case 1://下载完成
				// Code 1 removes the progress notification, posts the completion notification, and
				// also launches the installer straight away.
				mNotificationManager.cancel(NOTIFY_DOW_ID);// cancel the download notify message
				if (Build.VERSION.SDK_INT < 16){
					createNotification(NOTIFY_OK_ID);
				}else{
					createNewNotification(NOTIFY_OK_ID);	
				}

				openFile(downFile);// open file
				break;
			case 2:
				mNotificationManager.cancel(NOTIFY_DOW_ID);// cancel the download notify message
			} 
			return false;  
        }  
	});

	private Handler handMessage = new Handler (new Handler.Callback() {  
		public boolean handleMessage(Message msg) {
			switch (msg.what) {  
			case 0: 
				AlertToast.showAlert(mContext,getString(R.string.err_connection_fail));  
				break;  
			case 1: 
				AlertToast.showAlert(mContext,getString(R.string.err_file_does_not_exist));  
				break; 
			}  
			// After any error toast, code 2 goes to handler so the progress notification is
			// removed.
			handler.sendEmptyMessage(2);
			return false; 
		}  
	});
    public void sendMessage(int what){
    	// An update is posted only when the percentage has advanced by at least 2. From progress
    	// 0, a num of 1 is skipped, while a num of 2 is posted and stored, so the next post needs
    	// 4. This limits notification refreshes.
    	int num = (int)(((double)downSize/fileSize)*100);
        if (num > progress + 1){
                progress = num;
                //发送刷新通知栏消息
                Message msg = handler.obtainMessage();  
                msg.what = what;
                msg.arg1 = progress;
                handler.sendMessage(msg); 
        }
    }
    private void openFile(File f) {  
    	Intent intent = new Intent();  
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
        intent.setAction(android.content.Intent.ACTION_VIEW);  
        intent.setDataAndType(Uri.fromFile(f), "application/vnd.android.package-archive");  
        startActivity(intent);  
    }  
	private void CancleNotification(){
		mNotificationManager.cancel(NOTIFY_DOW_ID);
	}	
	private boolean hasSameSignature(File apk) {
		// With no file to check, the package is treated as not matching.
		if (apk == null) {
			return false;
		}
		PackageManager pm = getPackageManager();
		try {
			PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null || archive.signatures.length == 0
					|| installed == null || installed.signatures == null) {
				return false;
			}
			// Signatures are compared as sets, so their order is ignored but every signature must
			// match. An archive that cannot be parsed or carries no signatures fails the check.
			return new HashSet<Signature>(Arrays.asList(archive.signatures))
					.equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
