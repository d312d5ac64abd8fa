/*
 * Downloads one or several files over HTTP on a background thread into a directory under the
 * FileUtils storage path. It then reports the outcome to the caller's Handler as a Message with
 * what 255 and a Bundle keyed by the DOWNLOAD_* constants. Both start methods create the
 * directory, call startDownloadTask for each URL and, on failure, delete what was written. mThread
 * and stop are shared with stopTask; each start replaces mThread, so stopTask affects only the
 * latest task.
 */
package com.ixnezo.utils;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class DownloadFile {
	
	public static final String DOWNLOAD_IS_SINGLE_TASK = "DownloadFile.is_single_task";
	public static final String DOWNLOAD_IMG = "DownloadFile.img";
	public static final String DOWNLOAD_IMGS = "DownloadFile.imgs";
	
	/**
	 * Boolean result flag present in every reported bundle; the other keys are added only on
	 * success.
	 */
	public static final String DOWNLOAD_MSG = "DownloadFile.download_successfully";
	public static final int MSG_WHAT = 255;
	
	private static DownloadFile _instance = null;
	
	
	private FileUtils fileUtils;
	private Context context;
	
	public final int DOWNLOAD_TYPE_ALERT = 1;
	public final int DOWNLOAD_TYPE_NO_ALERT = 2;
	private Handler mHandler;
	private boolean stop;
	private Thread mThread;
	public static DownloadFile getInstance(Context context) { // 单例方法
		if (_instance == null)
			_instance = new DownloadFile(context.getApplicationContext());
		return _instance;
	}

	public DownloadFile(Context context) {
		this.context = context.getApplicationContext();
		fileUtils = new FileUtils(this.context);
	}
	
	/**
	 * Sets stop, waits up to 1000 ms for the thread, then interrupts it if still running; only the
	 * multi-file loop reads stop, and only after a file finishes.
	 */
	public void stopTask()
	{
		if (mThread != null && mThread.isAlive())
		{
			stop = true;
			try {
				mThread.join(1000);
				if (mThread.isAlive())
					mThread.interrupt();
				mThread = null;
			} catch (InterruptedException e1) {
			}
		}
	}

	/**
	 * Writes the response body to getSDPATH()/filePath/filename, deleting any existing file first;
	 * any exception, including a null stream, gives false.
	 */
	private boolean startDownloadTask(String requestURL, String filename, String filePath) {
		boolean ret = true;
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			HttpClient client = new DefaultHttpClient();
			HttpGet request = new HttpGet();
			request.setURI(new URI(requestURL));
			HttpResponse response = client.execute(request);
			is = response.getEntity().getContent();
			if (is == null) {
				Log.Http.d("Download error");
				throw new RuntimeException("stream is null");
			}
			
			String absFilename = new StringBuffer(fileUtils.getSDPATH()).append("/").append(filePath).append("/").append(filename).toString();
			File downFile = new File(absFilename);
			if(downFile.exists())
				downFile.delete();

			fos = new FileOutputStream(downFile);

			byte[] buf = new byte[1024 * 1024];
			while (true) {
				int len = is.read(buf);
				if (len == -1) {
					break;
				}
				fos.write(buf, 0, len);
			}
			fos.flush();
		} catch (Exception e) {
			ret = false;
			Log.Http.d("Download error ");
			e.printStackTrace();

		} finally {
			try {
				if (fos != null)
					fos.close();
				if (is != null)
					is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

	private void CreateDir(String path) {
		File file = new File(context.getFilesDir()+"/"+path);
		if (!file.exists()) {
			file.mkdirs();
		}
	}

	/**
	 * Creates an empty file under the internal files directory when absent; an IOException from
	 * creation reaches the caller.
	 */
	public File createFile(String fileName) throws IOException {
		File file = new File(context.getFilesDir() + "/" + fileName);
		if (!file.exists()) {
			file.createNewFile();
		}
		return file;
	}

	/**
	 * On success DOWNLOAD_IMG holds dirForApp()/filePath/filename, the path without the
	 * getSDPATH() prefix that startDownloadTask adds; on failure that partial file is deleted.
	 */
	public void startDownloadFile(final String url, final String filename, final String filePath, int down_type, final Handler handler) {
		mHandler = handler;
		mThread = new Thread() {
			public void run() {
				StringBuffer sbPath = new StringBuffer()
						.append(fileUtils.dirForApp()).append("/").append(filePath);
				fileUtils.createSDDir(sbPath.toString());
				boolean ret = startDownloadTask(url, filename, sbPath.toString());
				Bundle bundle = new Bundle();
				if(!ret)
				{
					fileUtils.deleteSDFile(sbPath.append("/").append(filename).toString());
				}
				else
				{
					bundle.putBoolean(DOWNLOAD_IS_SINGLE_TASK, true);
					bundle.putString(DOWNLOAD_IMG, sbPath.append("/").append(filename).toString());
				}
				bundle.putBoolean(DOWNLOAD_MSG, ret);
				
				if (handler != null)
					synchronized (handler) {
						sendHandlerMsg(handler, bundle);
					}
			}
		};
		mThread.start();
	}
	
	/** 
	 * 传入的filenames 最后保存下载后的文件名 
	 * */
	public void startDownloadFiles(final String[] urls, final String[] filenames, final String filePath, final Handler handler) {
		mHandler = handler;
		stop = false;
		mThread = new Thread() {
			
			public void run() {
				boolean ret = false;
				StringBuffer sbPath = new StringBuffer().append(fileUtils.dirForApp()).append("/").append(filePath);
				fileUtils.createSDDir(sbPath.toString());
				// Each downloaded name in filenames, the caller's own array, is replaced in place
				// by dirForApp()/filePath/name. A stop seen after a file returns with no message.
				// The first failure ends the loop and deletes the whole directory, and an empty
				// urls array leaves ret false with the same outcome.
				for (int i=0; i<urls.length; i++) {
					ret = startDownloadTask(urls[i], filenames[i], sbPath.toString());
					if(ret)
					{
						if (stop)
						{
							return;
						}
						else
							filenames[i] = new StringBuilder().append(sbPath.toString()).append("/").append(filenames[i]).toString();
					}
					else
						break;
				}
				Bundle bundle = new Bundle();
				if(!ret)
				{
					fileUtils.deleteSDdir(sbPath.toString());
				}
				else
				{
					bundle.putBoolean(DOWNLOAD_IS_SINGLE_TASK, false);
					bundle.putStringArray(DOWNLOAD_IMGS, filenames);
				}
				bundle.putBoolean(DOWNLOAD_MSG, ret);
				
				if (handler != null)
					synchronized (handler) {
						sendHandlerMsg(handler, bundle);
					}
			}
		};
		mThread.start();

	}
	
	private void sendHandlerMsg(final Handler handler, final Bundle data)
	{
		// Message.obtain takes a message from the global pool rather than allocating a new one.
		Message msg = Message.obtain();
		msg.what = MSG_WHAT;
		msg.setData(data);
		// Sends on the handler argument.
		handler.sendMessage(msg);
	}
}
