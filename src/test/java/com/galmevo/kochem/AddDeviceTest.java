package com.galmevo.kochem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galmevo.airplug.CaptureActivity;
import com.galmevo.airplug.PhoneAddDeviceActivity;
import com.galmevo.kochem.ui.KochemControlActivity;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 2: from the device list, a device is added by its scanned serial number and its password;
 * the list learns it and its control page opens.
 */
@RunWith(RobolectricTestRunner.class)
public class AddDeviceTest {

	@Test
	public void scannedSerialNumberAndPasswordAddTheDevice() {
		Activity list = AppStart.open(AppStart.splashToNextPage());
		list.findViewById(R.id.img_custom_title_btn2).performClick();
		clickText(ShadowDialog.getLatestDialog(), list.getString(R.string.add_pluged_air));
		Intent addIntent = shadowOf(list).getNextStartedActivity();
		assertEquals(PhoneAddDeviceActivity.class.getName(), addIntent.getComponent().getClassName());
		PhoneAddDeviceActivity add = AppStart.open(addIntent);

		add.findViewById(R.id.btn_adddevice_barcode).performClick();
		Intent scan = shadowOf(add).getNextStartedActivity();
		assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
		shadowOf(add).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("RESULT", "2000-0000-0001"));
		EditText sn = (EditText) add.findViewById(R.id.edit_adddevice_name);
		assertEquals("200000000001", sn.getText().toString().replace(" ", ""));

		((EditText) add.findViewById(R.id.edit_adddevice_pwd)).setText("123456");
		add.findViewById(R.id.btn_adddevice_login).performClick();
		ShadowLooper.idleMainLooper();

		assertEquals(add.getString(R.string.phone_adddevice_ok), ShadowToast.getTextOfLatestToast());
		Intent control = shadowOf(add).getNextStartedActivity();
		assertEquals(KochemControlActivity.class.getName(), control.getComponent().getClassName());
	}

	private static void clickText(Dialog dialog, String text) {
		ArrayList<View> found = new ArrayList<View>();
		dialog.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		assertTrue("no " + text, !found.isEmpty());
		((TextView) found.get(0)).performClick();
	}
}
