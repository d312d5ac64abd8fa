/*
 * Drives a heat pump water heater's control page, checking both what it sends and what it shows.
 * The state comes from the HtcHp object that the shadow keeps for the device. Changes the test
 * makes to that object only reach the page when the shadow answers UE_INFO_MODIFY or a later click
 * redraws it, so the steps idle the main looper before asserting. Power-off makes the temperature
 * buttons unclickable, so the temperature steps come first. The parameter, timer and version pages
 * are opened afterwards from the same control page.
 */
package com.galmevo.kochem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.galmevo.htchp.HtcHpControlActivity;
import com.ixnezo.clib.CLib;
import com.ixnezo.clib.HtcHp;
import com.ixnezo.clib.ShadowCLib;
import com.ixnezo.utils.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 24: from the device list the heat pump water heater's set temperature is raised (up to the
 * top of its range, past which nothing is sent), it is switched off, its work parameters are sent
 * from the parameter page, and its timer page lists its three timers and refuses a fourth.
 */
@RunWith(RobolectricTestRunner.class)
public class HeatPumpTest {

	static final long HEAT_PUMP = 270000000005L;

	@Test
	public void temperatureGoesUpAndPowerGoesOff() {
		// Both devices are saved before the splash so the device list that follows shows them.
		AppStart.save(HEAT_PUMP);
		AppStart.save(KochemControlTest.THERMOSTAT);
		Activity list = AppStart.open(AppStart.splashToNextPage());
		Intent intent = AppStart.clickRow(list, HEAT_PUMP);
		assertEquals(HtcHpControlActivity.class.getName(), intent.getComponent().getClassName());
		Activity control = AppStart.open(intent);
		// The live device state: pages change u_config in place, and the test changes temp_info to
		// simulate the weather.
		HtcHp hp = (HtcHp) ShadowCLib.deviceBySn(HEAT_PUMP).info.com_udp_info.device_info;
		TextView temp = (TextView) control.findViewById(R.id.temp);
		assertEquals("50", temp.getText().toString());
		// The mode text is the third entry of htchp_work_modes; the tank reads 45.
		assertEquals(control.getResources().getStringArray(R.array.htchp_work_modes)[2],
				((TextView) control.findViewById(R.id.mod_desc)).getText().toString());
		assertEquals("45", ((TextView) control.findViewById(R.id.waterbox_temp)).getText().toString());

		// On a cold day (an ambient reading below 19) with °F chosen, the page still shows the set 50 °C, as
		// 122, and a tap on − shows 49 °C as 120 at once.
		hp.temp_info.env_temp = 18;
		// Unit 2 is °F here and unit 1 °C, as the comments around these steps read them.
		Config.getInstance(control).setTempUnit(2);
		// The shadow's UE_INFO_MODIFY answer makes the page redraw: the set 50 °C shows as 122 (50
		// × 9 / 5 + 32).
		ShadowCLib.answer(CLib.UE_INFO_MODIFY, ShadowCLib.deviceBySn(HEAT_PUMP).info.handle, 0);
		ShadowLooper.idleMainLooper();
		assertEquals("122", temp.getText().toString());
		control.findViewById(R.id.temp_cut).performClick();
		// The page updates at once, before idling: 49 °C is 120.2 °F and is shown as 120.
		assertEquals("120", temp.getText().toString());
		ShadowLooper.idleMainLooper();
		// Back to a mild day in °C, at 50.
		hp.temp_info.env_temp = 50;
		Config.getInstance(control).setTempUnit(1);
		// From 49, one tap shows 50 again in °C.
		control.findViewById(R.id.temp_add).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("50", temp.getText().toString());

		control.findViewById(R.id.temp_add).performClick();
		ShadowLooper.idleMainLooper();
		// The stored set temperature follows the taps: 51.
		assertEquals(51, hp.u_config.temp);
		assertEquals("51", temp.getText().toString());
		// 60 is the top of this mode's range: a tap past it sends nothing.
		for (int i = 0; i < 10; i++) {
			control.findViewById(R.id.temp_add).performClick();
			ShadowLooper.idleMainLooper();
		}
		assertEquals(60, hp.u_config.temp);
		assertEquals("60", temp.getText().toString());

		control.findViewById(R.id.button_power).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(hp.u_config.onoff);
		// Once the power is off, the temperature buttons no longer take clicks.
		assertFalse(control.findViewById(R.id.temp_add).isClickable());

		// The parameter page shows the work parameters and sends them back with Done.
		control.findViewById(R.id.button_param_settings).performClick();
		Activity param = AppStart.open(shadowOf(control).getNextStartedActivity());
		ListView rows = (ListView) param.findViewById(R.id.param_setting_expandview);
		// Row 3's view is built straight from the adapter, with no layout, and its content is
		// expected to start with "5".
		String diff = ((TextView) rows.getAdapter().getView(3, null, rows).findViewById(R.id.list_content)).getText().toString();
		assertTrue(diff, diff.startsWith("5"));
		param.findViewById(R.id.param_done).performClick();
		ShadowLooper.idleMainLooper();
		// The page finishes only after the answer to Done, which idling delivers.
		assertTrue("closed on the answer", param.isFinishing());

		// The timer page lists its three timers; it takes no fourth.
		control.findViewById(R.id.button_timer).performClick();
		Activity timers = AppStart.open(shadowOf(control).getNextStartedActivity());
		assertEquals(3, ((ListView) timers.findViewById(R.id.lv_timer_list)).getAdapter().getCount());
		timers.findViewById(R.id.img_custom_title_btn2).performClick();
		// With three timers, the add button shows the maximum-timer toast formatted with 3 and
		// starts no edit page.
		assertEquals(String.format(timers.getString(R.string.v3_board_max_timer), 3), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(timers).getNextStartedActivity());

		// The version page, from the menu, offers the second chip's newer firmware; allowed, the
		// upgrade begins.
		Activity version = AppStart.open(AppStart.menu(control, control.getString(R.string.htchp_moremenu_version_check)));
		TextView firmware = (TextView) version.findViewById(R.id.htchp_check_version_firmware);
		assertEquals("A new version is available", firmware.getText().toString());
		// Allowing the offered upgrade shows the begin toast, and the page closes on the answer.
		version.findViewById(R.id.rl_htchp_check_version_firmware).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(version.getString(R.string.htchp_firmware_update_begin), ShadowToast.getTextOfLatestToast());
		assertTrue("closed on the answer", version.isFinishing());
	}
}
