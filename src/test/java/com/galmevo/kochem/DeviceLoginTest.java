package com.galmevo.kochem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.galmevo.airplug.BridgeActivity;
import com.galmevo.airplug.DeviceLoginActivity;
import com.galmevo.airplug.MainPageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Job 2: a device logs in by its serial number and password; a wrong one shows CLib's error. */
@RunWith(RobolectricTestRunner.class)
public class DeviceLoginTest {

	private DeviceLoginActivity login;

	@Before
	public void start() {
		AppStart.service();
		login = Robolectric.buildActivity(DeviceLoginActivity.class).setup().get();
	}

	private void logIn(String sn, String password) {
		((EditText) login.findViewById(R.id.EditText_device_login_username)).setText(sn);
		((EditText) login.findViewById(R.id.EditText_device_login_pwd)).setText(password);
		login.findViewById(R.id.Button_device_login_login).performClick();
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void wrongPasswordShowsTheErrorAndTheRightOneOpensTheDevicePage() {
		logIn("200000000001", "999999");
		assertTrue(AppStart.popupTexts().contains(login.getString(R.string.sys_dev_err_pwd)));
		assertNull(shadowOf(login).getNextStartedActivity());

		logIn("200000000001", "123456");
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(BridgeActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(MainPageActivity.class.getName(), next.getStringExtra("class"));
	}
}
