/*
 * Checks a control page whose ViewPager holds one page per device type. page finds the thermostat
 * or heat pump page by whether ll_thermost_control is visible, not by position. The thermostat
 * part switches the power and checks the shadowed KxmThermost and the set temperature's colour.
 * The pump part opens the timer list, drives its rows through setTimer and reads what
 * KxmHeaterPump's timer array stored. PUMP and THERMOSTAT are package-visible, and HeatPumpTest
 * also saves THERMOSTAT.
 */
package com.galmevo.kochem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.galmevo.kochem.ui.KochemControlActivity;
import com.galmevo.kochem.ui.TimeListActivity;
import com.ixnezo.clib.KxmHeaterPump;
import com.ixnezo.clib.KxmThermost;
import com.ixnezo.clib.ShadowCLib;
import com.ixnezo.utils.wheel.WheelView;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Job 25: from the device list, the Kochem thermostat is switched on on its page, and in the heat
 * pump's timer list one timer is switched off and another set (a 00:00-00:00 one is refused).
 */
@RunWith(RobolectricTestRunner.class)
public class KochemControlTest {

	static final long PUMP = 200000000001L;
	static final long THERMOSTAT = 270000000001L;

	/** The page of the pager that shows a thermostat (or, if not, a heat pump). */
	static View page(Activity control, boolean thermostat) {
		ViewPager pager = (ViewPager) control.findViewById(R.id.vp_dev_type);
		// Only the pager's current child views are searched, so the wanted page must be among
		// those it has created.
		for (int i = 0; i < pager.getChildCount(); i++) {
			View page = pager.getChildAt(i);
			// The visibility test is compared with the flag: true takes the first page showing
			// thermostat controls, false the first page with them hidden.
			if ((page.findViewById(R.id.ll_thermost_control).getVisibility() == View.VISIBLE) == thermostat)
				return page;
		}
		throw new AssertionError("no page");
	}

	/** Ticks a timer's box and picks its on and off times on the dialog's wheels, then OK. */
	static void setTimer(Activity timers, ListView rows, int row, int onHour, int onMin, int offHour, int offMin) {
		// Ticking a timer's box opens the time dialog instead of switching the timer on directly.
		rows.getAdapter().getView(row, null, rows).findViewById(R.id.checkbox_timer_power).performClick();
		View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		((WheelView) dialog.findViewById(R.id.dialog_wheel1)).setCurrentItem(onHour);
		((WheelView) dialog.findViewById(R.id.dialog_wheel2)).setCurrentItem(onMin);
		((WheelView) dialog.findViewById(R.id.dialog_wheel3)).setCurrentItem(offHour);
		((WheelView) dialog.findViewById(R.id.dialog_wheel4)).setCurrentItem(offMin);
		AppStart.click(dialog, timers.getString(R.string.common_ok));
	}

	@Test
	public void thermostatTurnsOnAndPumpTimerTurnsOff() {
		AppStart.save(PUMP);
		AppStart.save(THERMOSTAT);
		Activity list = AppStart.open(AppStart.splashToNextPage());
		Intent intent = AppStart.clickRow(list, THERMOSTAT);
		assertEquals(KochemControlActivity.class.getName(), intent.getComponent().getClassName());
		KochemControlActivity control = AppStart.open(intent);

		View therm = page(control, true);
		assertEquals("23", ((TextView) therm.findViewById(R.id.tv_room_temp)).getText().toString());
		TextView setTemp = (TextView) therm.findViewById(R.id.tv_set_temp);
		int blue = control.getResources().getColor(R.color.main_blue);
		// While the thermostat is off, the set temperature is not drawn in main_blue.
		assertTrue(setTemp.getCurrentTextColor() != blue);
		therm.findViewById(R.id.ll_dev_power_btn).performClick();
		// Advances the clock 5 seconds so the work the power click posts has run.
		ShadowLooper.idleMainLooper(5000, TimeUnit.MILLISECONDS);
		assertTrue(((KxmThermost) ShadowCLib.deviceBySn(THERMOSTAT).info.com_udp_info.device_info).onoff);
		// The thermostat page is looked up again before its colour is read, rather than reusing
		// the earlier view.
		assertEquals(blue, ((TextView) page(control, true).findViewById(R.id.tv_set_temp)).getCurrentTextColor());

		View pump = page(control, false);
		pump.findViewById(R.id.iv_lock).performLongClick();
		pump.findViewById(R.id.iv_timer).performClick();
		TimeListActivity timers = AppStart.open(shadowOf(control).getNextStartedActivity());
		// Row 0 is the device clock, so timer rows are offset by one: row 1 is timer[0] and row 2
		// is timer[1].
		ListView rows = (ListView) timers.findViewById(R.id.listview);
		// The clock row shows its title and the time; a timer row its title and on and off times.
		assertEquals(Arrays.asList(timers.getString(R.string.kochem_dev_time), "08:30"),
				AppStart.texts(rows.getAdapter().getView(0, null, rows)));
		CheckBox timer1 = (CheckBox) rows.getAdapter().getView(1, null, rows).findViewById(R.id.checkbox_timer_power);
		assertTrue(timer1.isChecked());
		timer1.performClick();
		ShadowLooper.idleMainLooper();
		KxmHeaterPump kxm = (KxmHeaterPump) ShadowCLib.deviceBySn(PUMP).info.com_udp_info.device_info;
		// Unticking the first timer zeroes its on hour and off time, so the three fields add up to
		// 0.
		assertEquals(0, kxm.hinfo.timer[0].on_hour + kxm.hinfo.timer[0].off_hour + kxm.hinfo.timer[0].off_min);
		assertFalse(((CheckBox) rows.getAdapter().getView(1, null, rows).findViewById(R.id.checkbox_timer_power)).isChecked());

		// Timer 2 from 00:00 to 00:00 would read back as off: nothing is sent, the box stays off.
		setTimer(timers, rows, 2, 0, 0, 0, 0);
		assertEquals(0, kxm.hinfo.timer[1].on_hour + kxm.hinfo.timer[1].off_hour + kxm.hinfo.timer[1].off_min);
		assertFalse(((CheckBox) rows.getAdapter().getView(2, null, rows).findViewById(R.id.checkbox_timer_power)).isChecked());
		// From 18:00 to 22:30 it is set and shown on.
		setTimer(timers, rows, 2, 18, 0, 22, 30);
		assertEquals(18, kxm.hinfo.timer[1].on_hour);
		// The off time is compared in minutes: 22 × 60 + 30 = 1350.
		assertEquals(22 * 60 + 30, kxm.hinfo.timer[1].off_hour * 60 + kxm.hinfo.timer[1].off_min);
		View timer2 = rows.getAdapter().getView(2, null, rows);
		assertTrue(((CheckBox) timer2.findViewById(R.id.checkbox_timer_power)).isChecked());
		// The row is rebuilt from the adapter so it reflects the stored timer, shown ticked with
		// both times.
		assertTrue(AppStart.texts(timer2).containsAll(Arrays.asList("18:00", "22:30")));
	}
}
