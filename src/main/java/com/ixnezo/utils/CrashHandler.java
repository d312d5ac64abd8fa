/*
 * A single shared instance becomes the process-wide default handler through init. On a crash it
 * builds a text report in memory, writes it to a file, and then hands the exception to the handler
 * that was in place before. init must be called with a context before any crash, because the
 * report reads the package name and Config through it.
 */
package com.ixnezo.utils;

import android.content.Context;
import android.os.Build;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 程序崩溃转储：an uncaught exception is written, with the app and phone versions, to a file in the
 * app's "crash" folder, then handed on to the handler that was set before, which ends the app as
 * usual.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static CrashHandler _instance = null;
	private Thread.UncaughtExceptionHandler defaultHandler;
	private Context context;

	private CrashHandler() {
	}

	public static synchronized CrashHandler getInstance() {
		if (_instance == null) {
			_instance = new CrashHandler();
		}
		return _instance;
	}

	public void init(Context context) {
		this.context = context;
		// The check stops a second init from storing this handler as its own previous handler,
		// which would make uncaughtException call itself without end.
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		saveCrashInfo(thread, ex);
		// With no earlier handler, nothing more happens after the report is written.
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}

	private void saveCrashInfo(Thread thread, Throwable ex) {
		try {
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			// The same time string also names the file, at a resolution of one second.
			String time = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.US).format(new Date());
			pw.println("time=" + time);
			pw.println("thread=" + thread.getName());
			pw.println("package=" + context.getPackageName());
			pw.println("version=" + Config.getInstance(context).getLocalVersion() + "."
					+ Config.getInstance(context).getVersionCode());
			pw.println("model=" + Build.MODEL + " sdk=" + Build.VERSION.SDK_INT);
			ex.printStackTrace(pw);
			pw.close();

			File dir = new File(context.getFilesDir(), "crash");
			// If the folder can't be made, the report is dropped and nothing is shown.
			if (!dir.exists() && !dir.mkdirs())
				return;
			FileWriter writer = new FileWriter(new File(dir, "crash-" + time + ".log"));
			writer.write(sw.toString());
			writer.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
