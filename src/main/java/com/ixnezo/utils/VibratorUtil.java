/*
 * Vibrates the phone once for the given time, and does nothing on phones that have no vibrator.
 */
package com.ixnezo.utils;

import android.content.Context;
import android.os.Vibrator;

/**
 * 手机震动
 */
public class VibratorUtil {
	/**
	 * @param milliseconds 震动时长，毫秒
	 */
	public static void Vibrate(Context context, long milliseconds) {
		Vibrator vib = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		if (vib != null && vib.hasVibrator())
			vib.vibrate(milliseconds);
	}
}
