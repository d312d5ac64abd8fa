/*
 * A dialog whose enter/exit animation depends on where on the screen it was triggered.
 * windowDeploy splits the screen into left/right halves and top, middle and bottom thirds. It
 * picks a style for the cell that contains the raw point, then sets a transparent background and
 * the given size. showDialog runs that setup before show(). A point that matches no cell, such as
 * rawY of 0 or below or a point off screen, leaves the window's existing animation.
 */
package com.ixnezo.utils.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Window;
import android.view.WindowManager;

import com.ixnezo.utils.screen.ScreenUtil;
import com.galmevo.airplug.R;

public class GWDialog extends Dialog {

	private Window window = null;
	/**
	 * Screen size is read once when the dialog is built.
	 */
	private int mWidth = ScreenUtil.getScreenWidth();
	private int mHeight = ScreenUtil.getScreenHeight();

	public GWDialog(Context context) {
		super(context);
	}

	public GWDialog(Context context, int theme) {
		super(context, theme);
	}

	public GWDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public void showDialog(int rawX, int rawY, int dialogWidth, int dialogHeight) {
		windowDeploy(rawX, rawY, dialogWidth, dialogHeight);
		show();
	}

	public void windowDeploy(int rawX, int rawY, int dialogWidth, int dialogHeight) {
		window = getWindow();
		// Example on 1080x1920: (800, 1500) has x above 540 and y above 1280, so it takes the
		// bottom-right style.
		if ((rawX > mWidth / 2) && (rawX <= mWidth) && (rawY > mHeight * 2 / 3 && (rawY <= mHeight))) {
			window.setWindowAnimations(R.style.dialogWindowAnim);
		} else if ((rawX > mWidth / 2) && (rawX <= mWidth) && (rawY > mHeight / 3 && (rawY <= mHeight * 2 / 3))) {
			window.setWindowAnimations(R.style.dialog_right_mid);
		} else if ((rawX > mWidth / 2) && (rawX <= mWidth) && (rawY > 0 && (rawY <= mHeight / 3))) {
			window.setWindowAnimations(R.style.dialog_right_top);
		} else if ((rawX >= 0 && rawX <= mWidth / 2) && (rawY > mHeight * 2 / 3 && (rawY <= mHeight))) {
			window.setWindowAnimations(R.style.dialog_left_bottom);
		} else if ((rawX >= 0 && rawX <= mWidth / 2) && (rawY > mHeight / 3 && (rawY <= mHeight * 2 / 3))) {
			window.setWindowAnimations(R.style.dialog_left_mid);
		} else if ((rawX >= 0 && rawX < mWidth / 2) && (rawY > 0 && (rawY <= mHeight / 3))) {
			window.setWindowAnimations(R.style.dialog_left_top);
		}
		window.setBackgroundDrawableResource(R.color.transparent);
		WindowManager.LayoutParams wl = window.getAttributes();	
		wl.height = dialogHeight;
		wl.width = dialogWidth;
		window.setAttributes(wl);
	}
}
