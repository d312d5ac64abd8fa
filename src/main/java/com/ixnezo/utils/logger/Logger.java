/*
 * Wraps android.util.Log with one tag and an on/off switch, both fixed in the constructor; each
 * level method checks the switch and logs the message, with a null message logged as "null"
 * through String.valueOf.
 */
package com.ixnezo.utils.logger;

import android.util.Log;

/**
 * A log tag that can be switched off; each call goes to the Android log under that tag.
 */
public class Logger {
	private String tag;
	private boolean enable;

	/**
	 * @param tag 日志标签
	 * @param enable 为false时不输出
	 */
	public Logger(String tag, boolean enable) {
		this.tag = tag;
		this.enable = enable;
	}

	public void d(String msg) {
		if (enable)
			Log.d(tag, String.valueOf(msg));
	}

	public void i(String msg) {
		if (enable)
			Log.i(tag, String.valueOf(msg));
	}

	public void w(String msg) {
		if (enable)
			Log.w(tag, String.valueOf(msg));
	}

	public void e(String msg) {
		if (enable)
			Log.e(tag, String.valueOf(msg));
	}
}
