/*
 * Drives the app through Robolectric against the ShadowCLib account. It logs in as gateway
 * 220000000010, whose objects are the gateway itself and the bound socket 220000000011. Each step
 * is checked on screen and also in the shadow's DevInfo, which the rename changes in place.
 */
package com.galmevo.kochem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.galmevo.airplug.DevInfoActivity;
import com.galmevo.airplug.SlaveListActivity;
import com.ixnezo.clib.ShadowCLib;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 5, a gateway's list of the devices bound to it: the gateway's page lists them, one is
 * renamed, and a tap shows what it reports about itself.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class SlaveListTest {

	/**
	 * Returns the content of the newest popup window the application has shown. It is called again
	 * after each click, because choosing the rename entry shows a new popup.
	 */
	private static View popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	@Test
	public void aGatewaysDevicesAreListedRenamedAndShowTheirInfo() {
		Activity main = AppStart.logInAndOpen(220000000010L);

		AppStart.click(main.getWindow().getDecorView(), main.getString(R.string.my_device));
		Activity slaves = AppStart.open(shadowOf(main).getNextStartedActivity());
		assertEquals(SlaveListActivity.class, slaves.getClass());
		assertTrue(AppStart.texts(slaves).contains("Socket"));

		AppStart.row(slaves, "Socket").performLongClick();
		// Lets the main looper run what the long click posted before the menu popup is read.
		AppStart.idle();
		AppStart.click(popup(), slaves.getString(R.string.sys_dev_mod_name));
		View rename = popup();
		// The app refuses a blank name itself. ShadowCLib.ClSlaveModifyName only rejects a
		// zero-length name, so this toast comes before the library is asked.
		AppStart.editText(rename).setText(" ");
		AppStart.click(rename, slaves.getString(R.string.common_ok));
		assertEquals(slaves.getString(R.string.slave_input_name), ShadowToast.getTextOfLatestToast());
		AppStart.editText(rename).setText("Lamp socket");
		AppStart.click(rename, slaves.getString(R.string.common_ok));
		// objs[1] is the socket, and the rename reached that object through its handle.
		assertEquals("Lamp socket", ShadowCLib.deviceBySn(220000000010L).info.objs[1].name);
		assertEquals(slaves.getString(R.string.slave_change_name_ok), ShadowToast.getTextOfLatestToast());

		AppStart.row(slaves, "Lamp socket").performClick();
		Intent next = shadowOf(slaves).getNextStartedActivity();
		assertEquals(DevInfoActivity.class.getName(), next.getComponent().getClassName());
		List<String> info = AppStart.texts(AppStart.open(next));
		// The socket's own serial number is shown in groups of four. clLookupSlaveStatInfo takes
		// the sn of the object whose handle was asked for, not the gateway's 220000000010.
		assertTrue(info.toString(), info.contains("2200 0000 0011"));
	}
}
