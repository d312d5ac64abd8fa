/*
 * Drives the device list from a fresh start with three saved devices and checks what each row
 * shows after the logins have run. It then logs the wrong-password device in again through its
 * dialog and opens its control page from the row. The steps go through the AppStart helpers, and
 * the results are checked in ShadowCLib's device table as well as on screen.
 */
package com.galmevo.kochem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.galmevo.airplug.WujiaListActivity;
import com.galmevo.kochem.ui.KochemControlActivity;
import com.ixnezo.clib.ShadowCLib;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 5, the device list: the saved devices log in and show their state; one saved with a wrong
 * password is logged in again with the password the user types; a row opens its control page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class DeviceListTest {

	@Test
	public void savedDevicesShowTheirStateAndOpenTheirPage() {
		// Saved devices are what the list logs in when it starts; the two pumps get different
		// passwords, so one logs in and the other reaches the password error.
		AppStart.saveDevice("220000000001", "123456");
		AppStart.saveDevice("220000000002", "654321");
		// A mistyped serial number never logs in: its login has no device.
		AppStart.saveDevice("229999999990", "123456");
		WujiaListActivity list = AppStart.open(AppStart.splashToNextPage());
		// Idling lets the work the login posted run before any row is read; without it the rows
		// could still show their first state.
		AppStart.idle();
		// A logged-in device's row is found by its name, while the one that failed shows its
		// serial split into fours: 220000000002 becomes "2200 0000 0002".
		String pump1 = "Pump 1", pump2 = "2200 0000 0002";
		TextView state1 = (TextView) AppStart.row(list, pump1).findViewById(R.id.txt_list_defualt_desp3);
		assertEquals(list.getString(R.string.plug_on), state1.getText().toString());
		TextView state2 = (TextView) AppStart.row(list, pump2).findViewById(R.id.txt_list_defualt_desp3);
		assertEquals(list.getString(R.string.sys_dev_err_pwd), state2.getText().toString());

		// The device with the wrong password asks for it (an empty one is refused) and logs in
		// with the one typed.
		AppStart.row(list, pump2).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		View content = dialog.getWindow().getDecorView();
		// OK is tapped once with the field still empty, so the refusal toast can be checked before
		// a password is typed.
		AppStart.click(content, list.getString(R.string.common_ok));
		assertEquals(list.getString(R.string.sys_settings_pwd_desp), ShadowToast.getTextOfLatestToast());
		AppStart.editText(content).setText(ShadowCLib.PASSWORD);
		AppStart.click(content, list.getString(R.string.common_ok));
		// The login is checked on the simulated device, looked up by its serial as a long, not
		// only on screen.
		assertTrue(ShadowCLib.deviceBySn(220000000002L).info.is_login);
		// Once logged in, the row shows the device's name instead of its serial, so the row is
		// looked up again under "Pump 2".
		state2 = (TextView) AppStart.row(list, "Pump 2").findViewById(R.id.txt_list_defualt_desp3);
		assertEquals(list.getString(R.string.plug_on), state2.getText().toString());

		AppStart.row(list, "Pump 2").performClick();
		Intent next = shadowOf(list).getNextStartedActivity();
		assertEquals(KochemControlActivity.class.getName(), next.getComponent().getClassName());
		// The control page is given the device's handle in the "handle" extra; 0 here would mean
		// the extra was missing.
		assertEquals(ShadowCLib.deviceBySn(220000000002L).info.handle, next.getIntExtra("handle", 0));
		// The page opens with the two pumps that are logged in.
		KochemControlActivity control = AppStart.open(next);
		// Two pages, for Pump 1 and Pump 2: of the three saved devices, the mistyped one never
		// logged in.
		assertEquals(2, ((ViewPager) control.findViewById(R.id.vp_dev_type)).getAdapter().getCount());
	}
}
