package com.galmevo.kochem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.galmevo.airplug.AppliAirCleanerActivity;
import com.ixnezo.clib.ShadowCLib;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Job 13: an appliance logs in, its screen shows its state, and a control reaches it. */
@RunWith(RobolectricTestRunner.class)
public class AppliancesTest {

	@Test
	public void airCleanerTurnsOn() {
		Activity screen = EquipmentTest.logInAndOpen(250000000001L);
		assertTrue(screen instanceof AppliAirCleanerActivity);
		assertEquals("75", ((TextView) screen.findViewById(R.id.txt_main_center_num)).getText().toString());
		TextView state = (TextView) screen.findViewById(R.id.txt_state);
		assertEquals(screen.getString(R.string.appli_state_standby), state.getText().toString());

		screen.findViewById(R.id.butt_power_on).performClick();
		ShadowLooper.idleMainLooper();

		assertTrue(ShadowCLib.deviceBySn(250000000001L).info.aircleaner.onoff);
		assertEquals(screen.getString(R.string.appli_info_ycyt_power_ok), ShadowToast.getTextOfLatestToast());
		assertEquals(screen.getString(R.string.appli_state_working), state.getText().toString());
	}
}
