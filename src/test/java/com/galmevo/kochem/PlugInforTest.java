/*
 * Logs the plug in by serial number, opens its page through the bridge and then drives its buttons
 * and timer screens with clicks. One PlugInfo, fetched through the first object's handle, is read
 * again after each click, so every check sees what the library has stored. Each click is followed
 * by idling the main looper so the library's answer reaches the page before anything is asserted.
 * The timer list is held as a controller so its lifecycle can be replayed once the add page
 * finishes.
 */
package com.galmevo.kochem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.galmevo.airplug.PlugAddTimerActivity;
import com.galmevo.airplug.PlugInforActivity;
import com.galmevo.airplug.PlugTimerListActivity;
import com.ixnezo.clib.PlugInfo;
import com.ixnezo.clib.ShadowCLib;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Jobs 12 and 10: the plug's page shows what the plug measures (its total energy once made the
 * page fail), switches it off, starts a new metering period, and adds a timer on its timer list.
 */
@RunWith(RobolectricTestRunner.class)
public class PlugInforTest {

	private static final long SN = 240000000004L;

	@Test
	public void thePlugShowsItsFiguresSwitchesOffAndGetsATimer() {
		AppStart.service();
		// setup() takes the page through create, start and resume, so its figures are on screen
		// before the first check.
		ActivityController<PlugInforActivity> plugPage = Robolectric.buildActivity(PlugInforActivity.class,
				AppStart.throughBridge(shadowOf(AppStart.logIn(SN)).getNextStartedActivity())).setup();
		PlugInforActivity page = plugPage.get();
		// Fetched once here and read again after the later clicks, so the checks below depend on
		// those clicks changing this same object.
		PlugInfo plug = plugState();
		assertEquals("220V", AppStart.text(page, R.id.tv_voltage_num));
		assertEquals("2.5A", AppStart.text(page, R.id.tv_current_num));
		assertEquals("5.6", AppStart.text(page, R.id.tv_pero_power));
		assertEquals("123.4" + page.getString(R.string.plug_kwh), AppStart.text(page, R.id.tv_total_power));
		assertEquals(page.getString(R.string.plug_work).trim(), AppStart.text(page, R.id.plug_statu_tip).trim());

		page.findViewById(R.id.butt_power_off).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(plug.is_on);
		assertEquals(page.getString(R.string.plug_rest).trim(), AppStart.text(page, R.id.plug_statu_tip).trim());
		page.findViewById(R.id.button_clearn).performClick();
		ShadowLooper.idleMainLooper();
		// Starting a new period sets the period's energy to 0, and the page then shows it as
		// "0.0".
		assertEquals(0, plug.electric_section);
		assertEquals("0.0", AppStart.text(page, R.id.tv_pero_power));

		page.findViewById(R.id.button_timer).performClick();
		// Kept as a controller, not just opened, so it can be paused and resumed again further
		// down.
		ActivityController<PlugTimerListActivity> timerList = Robolectric.buildActivity(PlugTimerListActivity.class,
				shadowOf(page).getNextStartedActivity()).setup();
		PlugTimerListActivity timers = timerList.get();
		// With no timer set yet, the next-timer line shows the empty-list text.
		assertEquals(page.getString(R.string.plug_null_timer), AppStart.text(timers, R.id.tv_next_timer_infor));
		timers.findViewById(R.id.img_custom_title_btn2).performClick();
		PlugAddTimerActivity add = AppStart.open(shadowOf(timers).getNextStartedActivity());
		// A name pasted over 63 bytes gives way to the name there before it.
		((View) add.findViewById(R.id.text_timer_desp1).getParent()).performClick();
		AlertDialog nameDialog = ShadowAlertDialog.getLatestAlertDialog();
		EditText name = (EditText) nameDialog.findViewById(R.id.edt_device_nickname);
		name.setText("Morning");
		// 64 one-byte letters is one byte over the limit, so the field keeps "Morning".
		name.setText("a".repeat(64));
		assertEquals("Morning", name.getText().toString());
		nameDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		add.findViewById(R.id.btn_sceneedit_save).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(1, plug.timer.length);
		assertEquals("Morning", plug.timer[0].name);
		// Only the name was set, so 30 is the duration the add page saves unless it is changed.
		assertEquals(30, plug.timer[0].last);
		assertTrue(add.isFinishing());

		// The add page has closed: the list is on top again.
		timerList.pause().stop().start().resume();
		// Lets the list's reload answer arrive before its rows and next-timer name are read.
		ShadowLooper.idleMainLooper();
		assertEquals(plug.timer[0].name, AppStart.text(timers, R.id.tv_next_timer_name));
		assertTrue(AppStart.texts(timers.findViewById(R.id.lv_timer_list)).contains(plug.timer[0].name));
	}

	private static PlugInfo plugState() {
		return ShadowCLib.plugOf(ShadowCLib.deviceBySn(SN).info.objs[0].handle);
	}

}
