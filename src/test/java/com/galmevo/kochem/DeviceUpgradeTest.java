/*
 * Upgrades one saved device's firmware from the device list and checks that the simulated device
 * ends on the new version. Time is advanced past the app's delayed firmware check before the row's
 * menu is used. The download runs off the main thread, so the test polls: it sleeps in real time
 * and runs the main looper until the success toast appears or about 10 s pass.
 */
package com.galmevo.kochem;

import static org.junit.Assert.assertEquals;

import com.galmevo.airplug.WujiaListActivity;
import com.ixnezo.clib.ShadowCLib;

import java.security.Permission;
import java.security.Policy;
import java.security.ProtectionDomain;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 6, firmware upgrade: the list learns that a device has a new firmware, the user starts the
 * upgrade from the device's menu, the image is downloaded and sent to the device.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class DeviceUpgradeTest {

	@Test
	public void aDeviceIsUpgradedFromTheList() throws InterruptedException {
		// FileUtils.deleteDirectory asks a new SecurityManager, which on Android checks nothing;
		// the JVM's asks the policy, so it is given Android's: everything is allowed.
		Policy.setPolicy(new Policy() {
			@Override
			public boolean implies(ProtectionDomain domain, Permission permission) {
				// Every permission is granted to every code source.
				return true;
			}
		});
		AppStart.saveDevice("220000000003", "123456");
		WujiaListActivity list = AppStart.open(AppStart.splashToNextPage());
		// The app asks for a new firmware 3 s after the login.
		ShadowLooper.idleMainLooper(3100, TimeUnit.MILLISECONDS);
		AppStart.idle();

		AppStart.row(list, "Pump 3").findViewById(R.id.ib_air_plug_list_item_lc).performClick();
		AppStart.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
				list.getString(R.string.v3_dev_upgrate_desc));
		// The image is downloaded on a thread of its own.
		String done = list.getString(R.string.v3_upgrate_ok);
		// At most 100 rounds of 100 ms, about 10 s. Each round idles the main looper so that
		// whatever the download thread posted there runs, and the loop stops as soon as the latest
		// toast is the success text.
		for (int i = 0; i < 100 && !done.equals(ShadowToast.getTextOfLatestToast()); i++) {
			Thread.sleep(100);
			ShadowLooper.idleMainLooper();
		}
		// Fails here if the 10 s ran out without the success toast.
		assertEquals(done, ShadowToast.getTextOfLatestToast());
		// The firmware map is keyed by serial as a long and holds the version the device was sent.
		assertEquals("1.3.0", ShadowCLib.firmware.get(220000000003L));
	}
}
