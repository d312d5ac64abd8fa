package com.galmevo.kochem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.galmevo.airplug.BaseActivity;
import com.galmevo.airplug.BridgeActivity;
import com.galmevo.airplug.DeviceLoginActivity;
import com.galmevo.airplug.MainPageActivity;
import com.galmevo.airplug.PhoneLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 2: a device logs in by its serial number and password; a phone number is refused, and a
 * wrong serial number or password shows CLib's error.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceLoginTest {

	private DeviceLoginActivity login;

	private void logIn(String sn, String password) {
		((EditText) login.findViewById(R.id.EditText_device_login_username)).setText(sn);
		((EditText) login.findViewById(R.id.EditText_device_login_pwd)).setText(password);
		login.findViewById(R.id.Button_device_login_login).performClick();
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void wrongSerialOrPasswordShowsTheErrorAndTheRightOneOpensTheDevicePage() {
		// A phone user who has logged in before starts at the phone login; its "other login" opens
		// this page (the phone login hides that button: no other page opens this one).
		RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE).edit()
				.putBoolean("is_phone_user", true).commit();
		RuntimeEnvironment.getApplication().getSharedPreferences(BaseActivity.PREF_IHOME, Context.MODE_PRIVATE)
				.edit().putBoolean("not_first_login", true).commit();
		Intent next = AppStart.splashToNextPage();
		assertEquals(PhoneLoginActivity.class.getName(), next.getComponent().getClassName());
		PhoneLoginActivity phoneLogin = AppStart.open(next);
		phoneLogin.findViewById(R.id.btn_loginphone_save).performClick();
		login = AppStart.open(shadowOf(phoneLogin).getNextStartedActivity());

		logIn("13800000001", "123456");
		assertEquals(login.getString(R.string.login_device_input_phone), ShadowToast.getTextOfLatestToast());
		logIn("219999999999", "123456");
		assertTrue(AppStart.popupTexts().contains(login.getString(R.string.sys_dev_err_sn)));
		logIn("200000000001", "999999");
		assertTrue(AppStart.popupTexts().contains(login.getString(R.string.sys_dev_err_pwd)));
		assertNull(shadowOf(login).getNextStartedActivity());
		// A serial number pasted too long gives way to the one there before it.
		EditText sn = (EditText) login.findViewById(R.id.EditText_device_login_username);
		sn.setText("200000000001");
		sn.setText("12345678901234567");
		assertEquals("2000 0000 0001", sn.getText().toString());

		logIn("200000000001", "123456");
		next = shadowOf(login).getNextStartedActivity();
		assertEquals(BridgeActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(MainPageActivity.class.getName(), next.getStringExtra("class"));
	}
}
