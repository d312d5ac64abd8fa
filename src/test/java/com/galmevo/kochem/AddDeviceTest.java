/*
 * Robolectric test that walks the add-device flow through real activities. Each page is built with
 * an ActivityController and clicked through performClick. The next started activity is read from
 * the shadow and started by hand, and the page being left is paused or stopped. The scan step
 * feeds a generated QR frame to the capture page and hands its result back to the add page; login
 * then checks the toast and the started control page.
 */
package com.galmevo.kochem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.widget.EditText;

import com.galmevo.airplug.CaptureActivity;
import com.galmevo.airplug.PhoneAddDeviceActivity;
import com.galmevo.airplug.WujiaListActivity;
import com.galmevo.kochem.ui.KochemControlActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.ixnezo.clib.ShadowCLib;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 2: from the device list, two devices are added, one by the code its label shows to the
 * camera, one by its serial number typed in; a short serial number and a wrong password are
 * refused; each added device opens its control page and the list holds both.
 */
@RunWith(RobolectricTestRunner.class)
public class AddDeviceTest {

	@Test
	public void scannedAndTypedSerialNumbersAddTwoDevices() throws Exception {
		ActivityController<WujiaListActivity> list = Robolectric.buildActivity(WujiaListActivity.class,
				AppStart.splashToNextPage()).setup();
		ActivityController<PhoneAddDeviceActivity> adding = openAdd(list);
		PhoneAddDeviceActivity add = adding.get();
		add.findViewById(R.id.btn_adddevice_barcode).performClick();
		Intent scan = shadowOf(add).getNextStartedActivity();
		assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
		// The add page stays paused while the capture page is on top, and resumes after receiving
		// its result.
		adding.pause();
		CaptureActivity capture = AppStart.open(scan);
		Camera camera = Camera.open();
		capture.onPreviewFrame(qrFrame(camera, "2100-0000-0004"), camera);
		assertTrue(capture.isFinishing());
		// The result the capture page set is handed to the add page by hand.
		shadowOf(add).receiveResult(scan, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
		adding.resume();
		EditText sn = (EditText) add.findViewById(R.id.edit_adddevice_name);
		// Spaces are stripped before comparing, because the field may group digits; the dashes of
		// the scanned text must be gone as well.
		assertEquals("210000000004", sn.getText().toString().replace(" ", ""));
		assertControlPage(add, login(add, null, ShadowCLib.PASSWORD));
		list.restart().resume(); // back on the list

		add = openAdd(list).get();
		// Eleven digits are refused with a toast, and no activity is started.
		assertNull(login(add, "21000000000", ShadowCLib.PASSWORD));
		assertEquals(add.getString(R.string.v3_input_right_dev_sn), ShadowToast.getTextOfLatestToast());
		assertNull(login(add, "210000000005", "999999"));
		assertEquals(add.getString(R.string.sys_dev_err_pwd), ShadowToast.getTextOfLatestToast());
		// null keeps the 210000000005 left in the field by the previous try, this time with the
		// right password.
		assertControlPage(add, login(add, null, ShadowCLib.PASSWORD));

		list.restart().resume();
		AppStart.clickRow(list.get(), 210000000004L);
		AppStart.clickRow(list.get(), 210000000005L);
	}

	/** Opens the add page from the list's add button; the page covers the list. */
	private static ActivityController<PhoneAddDeviceActivity> openAdd(ActivityController<WujiaListActivity> list) {
		list.get().findViewById(R.id.img_custom_title_btn2).performClick();
		AppStart.click(ShadowDialog.getLatestDialog(), list.get().getString(R.string.add_pluged_air));
		Intent addIntent = shadowOf(list.get()).getNextStartedActivity();
		assertEquals(PhoneAddDeviceActivity.class.getName(), addIntent.getComponent().getClassName());
		// The list is paused and stopped as if covered; restart().resume() in the test brings it
		// back.
		list.pause().stop();
		return Robolectric.buildActivity(PhoneAddDeviceActivity.class, addIntent).setup();
	}

	/** Types the serial number (null: keeps the one shown) and password, and adds the device. */
	private static Intent login(Activity add, String sn, String password) {
		if (sn != null)
			((EditText) add.findViewById(R.id.edit_adddevice_name)).setText(sn);
		((EditText) add.findViewById(R.id.edit_adddevice_pwd)).setText(password);
		add.findViewById(R.id.btn_adddevice_login).performClick();
		// Runs the work the click queued on the main looper, so the toast and any started activity
		// are there to check.
		ShadowLooper.idleMainLooper();
		// null when nothing was started, which is how a refused login shows.
		return shadowOf(add).getNextStartedActivity();
	}

	private static void assertControlPage(Activity add, Intent control) {
		assertEquals(add.getString(R.string.phone_adddevice_ok), ShadowToast.getTextOfLatestToast());
		assertEquals(KochemControlActivity.class.getName(), control.getComponent().getClassName());
	}

	/** A camera frame (NV21 at the camera's preview size) that shows the QR code of the text. */
	private static byte[] qrFrame(Camera camera, String text) throws Exception {
		Camera.Size size = camera.getParameters().getPreviewSize();
		BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size.width, size.height);
		// NV21 holds width*height luminance bytes followed by half as many interleaved chroma
		// bytes. Only the luminance is written, so the chroma part stays 0.
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		for (int y = 0; y < size.height; y++)
			for (int x = 0; x < size.width; x++)
				frame[y * size.width + x] = (byte) (code.get(x, y) ? 0 : 255);
		return frame;
	}

}
