package com.galmevo.kochem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.galmevo.airplug.WujiaListActivity;
import com.galmevo.kochem.ui.KochemControlActivity;
import com.ixnezo.clib.ShadowCLib;
import com.ixnezo.clib.UserInfo;
import com.ixnezo.utils.SQLiteHelper;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 5, the device list: the saved devices log in and show their state; one saved with a wrong
 * password is logged in again with the password the user types; a row opens its control page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class DeviceListTest {

	/** Saves a device login the way the app stores it, for the list to log in at its start. */
	static void saveDevice(String sn, String password) {
		UserInfo user = new UserInfo();
		user.username = sn;
		user.password = password;
		user.local_devsn = Long.parseLong(sn);
		user.local_devtype = 0x60;
		user.local_devExtType = 1;
		SQLiteHelper.getInstance().insert_localuser(RuntimeEnvironment.getApplication(), user, "");
	}

	static void idle() {
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
	}

	/** The view showing this text, or null. */
	static View find(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString()))
			return view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}

	/** The first text field inside this view, or null. */
	static EditText editText(View view) {
		if (view instanceof EditText)
			return (EditText) view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				EditText found = editText(((ViewGroup) view).getChildAt(i));
				if (found != null)
					return found;
			}
		return null;
	}

	/**
	 * Clicks the view showing this text: the nearest of its parents that takes clicks, or the item
	 * of a list that holds it.
	 */
	static void click(View root, String text) {
		View view = find(root, text);
		assertNotNull(text, view);
		while (!view.hasOnClickListeners() && !(view.getParent() instanceof AdapterView))
			view = (View) view.getParent();
		if (view.hasOnClickListeners()) {
			view.performClick();
		} else {
			AdapterView<?> list = (AdapterView<?>) view.getParent();
			int position = list.getPositionForView(view);
			list.performItemClick(view, position, list.getItemIdAtPosition(position));
		}
		idle();
	}

	/** The list row (its bar) whose title shows this text. */
	static View row(Activity list, String title) {
		View view = find(list.getWindow().getDecorView(), title);
		assertNotNull(title, view);
		while (view.getId() != R.id.rel_list_defualt)
			view = (View) view.getParent();
		return view;
	}

	@Test
	public void savedDevicesShowTheirStateAndOpenTheirPage() {
		saveDevice("220000000001", "123456");
		saveDevice("220000000002", "654321");
		WujiaListActivity list = AppStart.open(AppStart.splashToNextPage());
		idle();
		String pump1 = "Pump 1", pump2 = "2200 0000 0002";
		TextView state1 = (TextView) row(list, pump1).findViewById(R.id.txt_list_defualt_desp3);
		assertEquals(list.getString(R.string.plug_on), state1.getText().toString());
		TextView state2 = (TextView) row(list, pump2).findViewById(R.id.txt_list_defualt_desp3);
		assertEquals(list.getString(R.string.sys_dev_err_pwd), state2.getText().toString());

		// The device with the wrong password asks for it (an empty one is refused) and logs in
		// with the one typed.
		row(list, pump2).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		View content = dialog.getWindow().getDecorView();
		click(content, list.getString(R.string.common_ok));
		assertEquals(list.getString(R.string.sys_settings_pwd_desp), ShadowToast.getTextOfLatestToast());
		editText(content).setText(ShadowCLib.PASSWORD);
		click(content, list.getString(R.string.common_ok));
		assertTrue(ShadowCLib.deviceBySn(220000000002L).info.is_login);
		state2 = (TextView) row(list, "Pump 2").findViewById(R.id.txt_list_defualt_desp3);
		assertEquals(list.getString(R.string.plug_on), state2.getText().toString());

		row(list, pump1).performClick();
		Intent next = shadowOf(list).getNextStartedActivity();
		assertEquals(KochemControlActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(ShadowCLib.deviceBySn(220000000001L).info.handle, next.getIntExtra("handle", 0));
		AppStart.open(next);
	}
}
