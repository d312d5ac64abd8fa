package com.galmevo.kochem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.galmevo.airplug.WujiaListActivity;
import com.galmevo.eplug.DevInfoActivity;
import com.ixnezo.clib.ShadowCLib;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job 6, device info and management: a device is renamed from the list, and its control page's
 * menu opens the page of what the device reports about itself.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class DeviceInfoTest {

	@Test
	public void aDeviceIsRenamedAndShowsItsInfo() {
		DeviceListTest.saveDevice("220000000001", "123456");
		WujiaListActivity list = AppStart.open(AppStart.splashToNextPage());
		DeviceListTest.idle();

		DeviceListTest.row(list, "Pump 1").findViewById(R.id.ib_air_plug_list_item_lc).performClick();
		DeviceListTest.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
				list.getString(R.string.v3_list_long_rename2));
		View rename = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		DeviceListTest.editText(rename).setText("Boiler room");
		DeviceListTest.click(rename, list.getString(R.string.common_ok));
		assertEquals("Boiler room", ShadowCLib.deviceBySn(220000000001L).info.nickname);

		DeviceListTest.row(list, "Boiler room").performClick();
		Activity control = AppStart.open(shadowOf(list).getNextStartedActivity());
		DeviceListTest.click(control.getWindow().getDecorView(), control.getString(R.string.dev_settings_info));
		Intent next = shadowOf(control).getNextStartedActivity();
		assertEquals(DevInfoActivity.class.getName(), next.getComponent().getClassName());
		List<String> info = AppStart.texts(AppStart.open(next));
		assertTrue(info.toString(), info.contains("2200 0000 0001"));
		assertTrue(info.toString(), info.contains("1.2.3(svn100)"));
	}
}
