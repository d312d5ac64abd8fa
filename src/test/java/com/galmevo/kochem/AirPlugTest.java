package com.galmevo.kochem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TabHost;
import android.widget.TextView;

import com.galmevo.airplug.AirPlugControlPanelActivity;
import com.galmevo.airplug.AirPlugTabActivity;
import com.ixnezo.clib.AirPlug;
import com.ixnezo.clib.ShadowCLib;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Job 7: the air plug's panel sends the user's settings to the plug and shows what it answers. */
@RunWith(RobolectricTestRunner.class)
public class AirPlugTest {

	static final long SN = 230000000001L;

	/** Saves the devices' logins and opens the list, which logs them in at start. */
	static Activity list(long... sns) {
		for (long sn : sns)
			AppStart.save(sn);
		return AppStart.open(AppStart.splashToNextPage());
	}

	/** Opens the air plug's page the way a user does: from its row in the list. */
	static AirPlugTabActivity openAirPlug(long sn) {
		return AppStart.open(AppStart.clickRow(list(sn), sn));
	}

	/**
	 * Picks a tab and gives the Intent of the activity it holds (Robolectric's TabHost keeps the
	 * Intent and starts nothing).
	 */
	static Intent tab(AirPlugTabActivity tabs, int tag) {
		TabHost host = (TabHost) tabs.findViewById(android.R.id.tabhost);
		host.setCurrentTabByTag(tabs.getString(tag));
		return shadowOf(shadowOf(host).getCurrentTabSpec()).getContentAsIntent();
	}

	@Test
	public void panelChangesTheTemperatureAndPower() {
		Activity panel = AppStart.open(tab(openAirPlug(SN), R.string.v3_tab_control));
		assertTrue(panel instanceof AirPlugControlPanelActivity);
		AirPlug plug = ShadowCLib.deviceBySn(SN).info.airPlug;
		TextView temp = (TextView) panel.findViewById(R.id.tv_disply_temp_num);
		TextView onoff = (TextView) panel.findViewById(R.id.txt_cur_onoff);
		assertEquals("26", temp.getText().toString());
		assertEquals(panel.getString(R.string.plug_power_on), onoff.getText().toString());

		panel.findViewById(R.id.ib_temp_add_).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(27, plug.temp);
		assertEquals("27", temp.getText().toString());

		panel.findViewById(R.id.ib_air_plug_switch).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(plug.onoff);
		assertEquals(panel.getString(R.string.v3_board_power_down), onoff.getText().toString());
	}
}
