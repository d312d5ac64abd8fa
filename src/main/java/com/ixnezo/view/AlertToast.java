/*
 * Shows long toasts through two static Toast instances, one default and one centered. Each is
 * built once from the application context, then reused with new text on later calls.
 */
package com.ixnezo.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class AlertToast {
	private static Toast toast = null;
	private static Toast centerToast = null;

	public static void showAlert(Context c, CharSequence msg) {
		if (toast == null) {
			toast = Toast.makeText(c.getApplicationContext(), msg, Toast.LENGTH_LONG);
		} else {
			toast.setText(msg);
		}
		toast.show();
	}

	public static void showAlertCenter(Context c, CharSequence msg) {
		if (centerToast == null) {
			centerToast = Toast.makeText(c.getApplicationContext(), msg, Toast.LENGTH_LONG);
			centerToast.setGravity(Gravity.CENTER, 0, 0);
		} else {
			centerToast.setText(msg);
		}
		centerToast.show();
	}

}
