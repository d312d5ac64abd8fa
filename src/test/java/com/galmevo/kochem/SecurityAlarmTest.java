package com.galmevo.kochem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.galmevo.airplug.AlarmPhoneManagementActivity;
import com.galmevo.airplug.DeviceLoginActivity;
import com.galmevo.airplug.MainPageActivity;
import com.ixnezo.clib.ShadowCLib;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Job 17: the alarm phones of a security host; a deleted number leaves the device's list and the screen. */
@RunWith(RobolectricTestRunner.class)
public class SecurityAlarmTest {

	private static final long SN = 260000000001L;

	/** Logs the device in and returns the handle its page gets. */
	static int logIn(long sn) {
		AppStart.service();
		DeviceLoginActivity login = AppStart.logIn(sn);
		Intent bridge = shadowOf(login).getNextStartedActivity();
		assertEquals(MainPageActivity.class.getName(), bridge.getStringExtra("class"));
		return bridge.getIntExtra("handle", 0);
	}

	/** Clicks the button of the open dialog that shows this text. */
	static void clickDialogButton(String text) {
		View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		for (View v : content.getTouchables())
			if (v instanceof Button && text.equals(((Button) v).getText().toString())) {
				v.performClick();
				ShadowLooper.idleMainLooper();
				return;
			}
		throw new AssertionError("no button " + text);
	}

	@Test
	public void deletingAnAlarmPhoneTakesItOffTheDeviceAndTheList() throws Exception {
		int handle = logIn(SN);
		Intent it = new Intent(RuntimeEnvironment.getApplication(), AlarmPhoneManagementActivity.class);
		it.putExtra("handle", handle);
		AlarmPhoneManagementActivity page = AppStart.open(it);
		ListView list = (ListView) page.findViewById(R.id.list);
		// The list fills when the contacts query (a worker thread) is back.
		for (int i = 0; i < 50 && list.getAdapter().getCount() == 0; i++) {
			SystemClock.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		assertEquals(2, list.getAdapter().getCount());

		shadowOf(list).populateItems();
		list.getChildAt(0).findViewById(R.id.img_item_choose).performClick();
		clickDialogButton(page.getString(R.string.common_ok));

		assertEquals(Arrays.asList("13800000002"), Arrays.asList(ShadowCLib.deviceBySn(SN).info.phone_list));
		shadowOf(list).populateItems();
		assertEquals(1, list.getAdapter().getCount());
		assertTrue(AppStart.texts(page).contains("13800000002"));
		assertFalse(AppStart.texts(page).contains("13800000001"));
	}
}
