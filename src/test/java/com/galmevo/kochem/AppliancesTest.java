/*
 * Drives one test through several appliance screens that ShadowCLib backs with simulated devices.
 * Each device is opened by serial number through AppStart, its shown state is checked, and a
 * control is clicked. The main looper is then idled so the library's reply reaches the page, and
 * both the device record in ShadowCLib and the latest toast are checked. All steps share the
 * shadow library's device state, so their order matters: the cleaner must already be on when its
 * second power click meets the already-on message, and the bath heater's light must be lit before
 * its power key can report switching off.
 */
package com.galmevo.kochem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.galmevo.airplug.AppliAirCleanerActivity;
import com.galmevo.airplug.AppliAirConditionActivity;
import com.galmevo.airplug.AppliAirHeaterActivity;
import com.galmevo.airplug.AppliAirHeaterOilYcytActivity;
import com.galmevo.airplug.AppliBathHeaterAUPUActivity;
import com.galmevo.airplug.AppliChiffoActivity;
import com.galmevo.airplug.AppliEletricFanActivity;
import com.galmevo.airplug.AppliWaterHeaterActivity;
import com.galmevo.airplug.DevInfoActivity;
import com.ixnezo.clib.DevInfo;
import com.ixnezo.clib.ShadowCLib;
import com.ixnezo.clib.SlaveStatInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** Job 13: each appliance logs in, its screen shows its state, and its controls reach it. */
@RunWith(RobolectricTestRunner.class)
public class AppliancesTest {

	/**
	 * Returns the power flag of the first non-null appliance record, tried in a fixed order. The
	 * fan and the water heater keep it in work rather than onoff. A DevInfo that carries none of
	 * the first four records is read as a water heater, so callers pass only the five kinds in the
	 * loop below.
	 */
	private static boolean on(DevInfo dev) {
		return dev.aircondition != null ? dev.aircondition.onoff : dev.airHeater != null ? dev.airHeater.onoff
				: dev.airHeaterYcyt != null ? dev.airHeaterYcyt.onoff
				: dev.eletricFan != null ? dev.eletricFan.work : dev.waterHeater.work;
	}

	@Test
	public void eachApplianceShowsItsStateAndTakesItsControls() {
		Activity screen = AppStart.logInAndOpen(250000000001L);
		assertTrue(screen instanceof AppliAirCleanerActivity);
		// The cleaner's centre number is read straight from its view before anything is clicked,
		// so it shows the simulated device's starting value.
		assertEquals("75", ((TextView) screen.findViewById(R.id.txt_main_center_num)).getText().toString());
		TextView state = (TextView) screen.findViewById(R.id.txt_state);
		String standby = screen.getString(R.string.appli_state_standby);
		assertEquals(standby, state.getText().toString());

		screen.findViewById(R.id.butt_power_on).performClick();
		// Runs the tasks queued on the main looper, so the device record and the toast reflect the
		// library's reply to the click before they are read.
		ShadowLooper.idleMainLooper();
		assertTrue(ShadowCLib.deviceBySn(250000000001L).info.aircleaner.onoff);
		assertEquals(screen.getString(R.string.appli_info_ycyt_power_ok), ShadowToast.getTextOfLatestToast());
		assertEquals(screen.getString(R.string.appli_state_working), state.getText().toString());
		// Once more: the cleaner is on already, which the screen says instead of asking it.
		screen.findViewById(R.id.butt_power_on).performClick();
		assertEquals(screen.getString(R.string.appli_on_already), ShadowToast.getTextOfLatestToast());

		// The air conditioner and the air heater show their room temperature in the centre.
		Object[][] powered = { { 250000000003L, AppliAirConditionActivity.class, "29" },
				{ 250000000004L, AppliAirHeaterActivity.class, "20" }, { 250000000005L, AppliAirHeaterOilYcytActivity.class },
				{ 250000000008L, AppliEletricFanActivity.class }, { 250000000009L, AppliWaterHeaterActivity.class } };
		// Each row holds a serial and the expected page class. Only the two kinds with a room
		// temperature also carry the expected centre text, which the kind.length > 2 check
		// selects; for example, 250000000004L expects "20".
		for (Object[] kind : powered) {
			Activity page = AppStart.openAfterLogIn((Long) kind[0]);
			assertEquals(kind[1], page.getClass());
			if (kind.length > 2)
				assertEquals(kind[2], AppStart.text(page, R.id.txt_main_center_num_aircondition));
			// The standby text is searched among all of the page's texts rather than in one view,
			// and after power on it must be gone.
			assertTrue(AppStart.texts(page).contains(standby));
			page.findViewById(R.id.butt_power_on).performClick();
			ShadowLooper.idleMainLooper();
			assertTrue(on(ShadowCLib.deviceBySn((Long) kind[0]).info));
			assertEquals(page.getString(R.string.appli_info_ycyt_power_ok), ShadowToast.getTextOfLatestToast());
			assertFalse(AppStart.texts(page).contains(standby));
			// Its menu, built at its first open, offers the gateway's page: the device's own information.
			Intent center = AppStart.menu(page, SlaveStatInfo.getDevInfoTitle(page, ShadowCLib.deviceBySn((Long) kind[0]).info.sub_type));
			assertEquals(DevInfoActivity.class.getName(), center.getComponent().getClassName());
			// The device information page is opened too, so an error while it is built fails the
			// test.
			AppStart.open(center);
		}

		// The gas water heater: its water count is cleared.
		DevInfo a9 = ShadowCLib.deviceBySn(250000000007L).info;
		// The count is set before the page opens, so the first render must show "40L".
		a9.waterHeaterA9.count = 40;
		Activity chiffo = AppStart.openAfterLogIn(a9.sn);
		assertTrue(chiffo instanceof AppliChiffoActivity);
		TextView water = (TextView) chiffo.findViewById(R.id.txt_now_w_rainbow);
		assertEquals("40L", water.getText().toString());
		chiffo.findViewById(R.id.button_ultraviolet).performClick();
		ShadowLooper.idleMainLooper();
		// The ultraviolet key is the one expected to clear the water count: after the looper runs,
		// the record reads 0 and the text reads "0L".
		assertEquals(0, a9.waterHeaterA9.count);
		assertEquals(chiffo.getString(R.string.appli_info_water_clean_ok), ShadowToast.getTextOfLatestToast());
		assertEquals("0L", water.getText().toString());

		// The bath heater's keys play a click: the host's player must be told what the sound is,
		// and closing the sound's file needs java.io opened to the host (surefire's argLine).
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		DevInfo bath = ShadowCLib.deviceBySn(250000000006L).info;
		Activity bathPage = AppStart.openAfterLogIn(bath.sn);
		assertTrue(bathPage instanceof AppliBathHeaterAUPUActivity);
		// Its power key only switches off what runs; nothing runs yet, which the screen says.
		bathPage.findViewById(R.id.rel_aupu_con4_power).performClick();
		ShadowLooper.idleMainLooper();
		// Power is pressed before any function runs, so the only expected result is the
		// already-off toast, with nothing sent.
		assertEquals(bathPage.getString(R.string.appli_off_already), ShadowToast.getTextOfLatestToast());
		bathPage.findViewById(R.id.rel_aupu_con2_lighting).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(bath.bathHeaterAupu.light);
		// With the light now on, the same power key has something to switch off, and it reports
		// success.
		bathPage.findViewById(R.id.rel_aupu_con4_power).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(bathPage.getString(R.string.appli_info_ycyt_power_off_ok), ShadowToast.getTextOfLatestToast());
	}
}
