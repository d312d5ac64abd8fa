/*
 * Turns a touch on a picture into a lamp command. The picker reports the touched pixel, and
 * sendColor resolves the lamp state for handle. It then overwrites that state's colour fields,
 * pushes them with LEDECtrState and shows an error text on a non-zero result. The device is looked
 * up again on every pick.
 */
package com.galmevo.ledelight;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;

import com.ixnezo.clib.CLib;
import com.ixnezo.clib.DevInfo;
import com.ixnezo.clib.LedeLampInfo;
import com.ixnezo.clib.UserInfo;
import com.ixnezo.common.UserManager;
import com.ixnezo.view.BitmapRGBPicker;
import com.galmevo.airplug.BaseActivity;
import com.galmevo.airplug.R;

/**
 * The picture tab of the LED lamp: the colour of the point touched on the picture is sent to the
 * lamp given by "handle", at full brightness, as the colour panel does.
 */
public class LedePictureColorPickActivity extends BaseActivity {

	/**
	 * Device handle from the "handle" extra, 0 when it is absent.
	 */
	private int handle;
	private LedeLampInfo lampInfo;
	private BitmapRGBPicker picker;
	private ImageView viewCurColor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_picture_color_pick);
		Bundle extras = getIntent().getExtras();
		// With no extras at all, the defaults below apply: handle 0 and a visible title.
		if (extras == null) {
			extras = new Bundle();
		}
		handle = extras.getInt("handle", 0);
		setTitleVisibility(extras.getBoolean("ShowTitle", true));

		// picker is set by initSubView, which must have run by this point.
		picker.setBackgroundResource(R.drawable.img_picture_color_pick);
		picker.setFinishListener(new BitmapRGBPicker.BitmapPickerPixel() {
			@Override
			public void pixelListener(int pixel) {
				sendColor(pixel);
			}
		});
	}

	@Override
	protected void initSubView() {
		super.initSubView();
		picker = (BitmapRGBPicker) findViewById(R.id.bitmaprgbpicker_picture);
		viewCurColor = (ImageView) findViewById(R.id.imgv_current_color);
	}

	private void sendColor(int color) {
		if (!initDevInfo()) {
			return;
		}
		// The swatch is tinted before sending, so it shows the picked colour even when the lamp
		// rejects it.
		viewCurColor.setColorFilter(color);
		lampInfo.r = Color.red(color);
		lampInfo.g = Color.green(color);
		lampInfo.b = Color.blue(color);
		// Brightness is forced to 100, and cold, action and modeId to 0, on every pick.
		lampInfo.l = 100;
		lampInfo.cold = 0;
		lampInfo.action = 0;
		lampInfo.modeId = 0;
		int ret = lampInfo.LEDECtrState(handle);
		if (ret != 0) {
			// A non-zero return code is shown to the user and nothing is retried.
			CLib.showRSErro(getBaseContext(), ret);
		}
	}

	/**
	 * Phone users look the handle up directly, others take the master device of its user.
	 */
	private boolean initDevInfo() {
		DevInfo devInfo = null;
		if (isPhoneUser) {
			devInfo = CLib.DevLookup(handle);
		} else {
			UserInfo userInfo = UserManager.sharedUserManager().findUserByHandle(handle);
			if (userInfo != null) {
				devInfo = userInfo.getMasterDeviceInfo();
			}
		}
		// Only a device whose UDP info carries a LedeLampInfo is used; any other device type
		// leaves lampInfo as it was.
		if (devInfo != null && devInfo.com_udp_info != null
				&& devInfo.com_udp_info.device_info instanceof LedeLampInfo) {
			lampInfo = (LedeLampInfo) devInfo.com_udp_info.device_info;
		}
		return lampInfo != null;
	}
}
