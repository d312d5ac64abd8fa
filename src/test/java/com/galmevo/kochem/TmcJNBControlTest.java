/*
 * Opens controller 280000000002 from the device list and reads its TmcJNBInfo from ShadowCLib,
 * which keeps temperatures in half degrees, so a screen value is the raw value divided by 2. Each
 * tap goes through the screen to a ClCtrlTmcJNB call that changes that object in place. The test
 * therefore checks the raw value in the shadow and the text on screen side by side.
 */
package com.galmevo.kochem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.galmevo.tmc.jnb.TmcJNBControl;
import com.ixnezo.clib.ShadowCLib;
import com.ixnezo.clib.TmcJNBInfo;
import com.ixnezo.utils.wheel.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 29: the floor heating controller opens from the list; power and temperature reach it (the
 * set temperature stops at the top of its range), and holiday mode is set for some days at a
 * temperature and left again.
 */
@RunWith(RobolectricTestRunner.class)
public class TmcJNBControlTest {

	private static final long SN = 280000000002L;

	@Test
	public void powerAndTemperatureReachTheControllerAndShow() {
		Intent next = AppStart.clickRow(AppStart.list(SN), SN);
		assertEquals(TmcJNBControl.class.getName(), next.getComponent().getClassName());
		TmcJNBControl screen = AppStart.open(next);
		TmcJNBInfo info = (TmcJNBInfo) ShadowCLib.deviceBySn(SN).info.com_udp_info.device_info;
		// env_temperature 42, in half degrees, is 21.0.
		assertEquals("21.0\u2103", AppStart.text(screen, R.id.tv_display_house_temp));
		View power = screen.findViewById(R.id.ib_air_plug_switch);
		assertFalse(power.isSelected());

		AppStart.tap(power);
		// ClCtrlTmcJNBOnoff with true sets auto mode, not a separate on state.
		assertEquals(TmcJNBInfo.JT_MODE_AUTO, info.work_status);
		assertTrue("the screen shows it on", power.isSelected());
		// The set temperature starts at raw 44, which shows as 22.0.
		assertEquals("22.0", AppStart.text(screen, R.id.tv_disply_temp_num));

		AppStart.tap(screen.findViewById(R.id.ib_temp_add_));
		// One step is half a degree: 44 + 1 = 45, shown as 22.5.
		assertEquals(45, info.temp_temperature);
		assertEquals("22.5", AppStart.text(screen, R.id.tv_disply_temp_num));

		// Raising it past 30 degrees, the top of the range, sends 30 again.
		for (int i = 0; i < 16; i++)
			AppStart.tap(screen.findViewById(R.id.ib_temp_add_));
		// Fifteen more taps reach 60; the sixteenth stays at 60 instead of 61.
		assertEquals(60, info.temp_temperature);
		assertEquals("30.0", AppStart.text(screen, R.id.tv_disply_temp_num));

		// Holiday mode: 7 days at 15 degrees (raw 30) picked on the dialog's wheels.
		AppStart.tap(screen.findViewById(R.id.ib_air_plug_timer));
		// The holiday dialog is a popup window, read as the application's newest one.
		View dialog = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((WheelView) dialog.findViewById(R.id.hour)).setCurrentItem(6);
		((WheelView) dialog.findViewById(R.id.mins)).setCurrentItem(20);
		AppStart.click(dialog, screen.getString(R.string.common_ok));
		// ClCtrlTmcJNBHolidaydays sets the days, the temperature and holiday mode in one call; the
		// screen shows 30 / 2 = 15.0.
		assertEquals(TmcJNBInfo.JT_MODE_HOLIDAY, info.work_status);
		assertEquals(30, info.vacation_temperature);
		assertEquals(7, info.vacation_days);
		assertEquals("15.0", AppStart.text(screen, R.id.tv_disply_temp_num));
		// The status text ends with the remaining-days words, 7 and the days unit. The whole text
		// is passed as the failure message.
		assertTrue(AppStart.text(screen, R.id.txt_yl_scene), AppStart.text(screen, R.id.txt_yl_scene).endsWith(
				screen.getString(R.string.tmc_jnb_holiday_remain_day) + 7 + screen.getString(R.string.tmc_jnb_holiday_days)));

		// The same button leaves holiday mode: the controller is back in auto mode.
		AppStart.tap(screen.findViewById(R.id.ib_air_plug_timer));
		assertEquals(TmcJNBInfo.JT_MODE_AUTO, info.work_status);
		assertEquals(screen.getString(R.string.tmc_jnb_mode_auto), AppStart.text(screen, R.id.txt_yl_scene));
	}
}
