package com.galmevo.kochem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TabHost;

import com.galmevo.airplug.PeriodTimerEditActivity;
import com.galmevo.airplug.SmartSocketTimerListActivity;
import com.galmevo.airplug.TimerDaySelectActivity;
import com.ixnezo.clib.AirPlug;
import com.ixnezo.clib.AirplugPeriodTimer;
import com.ixnezo.clib.ShadowCLib;
import com.ixnezo.utils.wheel.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTabHost;

/** Job 10: an air plug's period timer, added from its timer list, with its repeat days. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class AirPlugTimerTest {

	private static final long SN = 240000000002L;

	@Test
	public void aPeriodTimerAddedAndDeletedOnTheListReachesTheAirPlugAndShows() {
		Activity list = AirPlugForCarTest.listWithSavedDevice(SN);
		Activity tabs = AppStart.open(AirPlugForCarTest.openRow(list, "Timer air plug"));
		TabHost host = (TabHost) tabs.findViewById(android.R.id.tabhost);
		host.setCurrentTabByTag(tabs.getString(R.string.v3_tab_intell));
		// Robolectric's TabHost keeps the tab's Intent without starting it: the test opens it.
		ShadowTabHost.ShadowTabSpec tab = Shadow.extract(shadowOf(host).getCurrentTabSpec());
		Activity intell = AppStart.open(tab.getContentAsIntent());
		intell.findViewById(R.id.rel_set_aplug_timer).performClick();
		ActivityController<SmartSocketTimerListActivity> timersPage = Robolectric.buildActivity(
				SmartSocketTimerListActivity.class, shadowOf(intell).getNextStartedActivity()).setup();
		SmartSocketTimerListActivity timers = timersPage.get();
		assertTrue(AppStart.texts(timers).contains(timers.getString(R.string.air_timer_no_content)));

		timers.findViewById(R.id.img_custom_title_btn2).performClick();
		click(ShadowDialog.getLatestDialog(), timers.getString(R.string.appli_aper_timer_period));
		Intent editIntent = shadowOf(timers).getNextStartedActivity();
		PeriodTimerEditActivity edit = AppStart.open(editIntent);

		// The start time is picked on the wheels; closing them takes their values.
		edit.findViewById(R.id.period_timer_on_layout).performClick();
		((WheelView) edit.findViewById(R.id.period_timer_hour_on)).setCurrentItem(7);
		((WheelView) edit.findViewById(R.id.period_timer_min_on)).setCurrentItem(30);
		edit.findViewById(R.id.period_timer_on_layout).performClick();

		edit.findViewById(R.id.period_repeat_layout).performClick();
		Intent daysIntent = shadowOf(edit).getNextStartedActivity();
		TimerDaySelectActivity days = AppStart.open(daysIntent);
		days.findViewById(R.id.day_select_fri).performClick();
		days.onBackPressed();
		shadowOf(edit).receiveResult(daysIntent, shadowOf(days).getResultCode(), null);

		edit.findViewById(R.id.period_timer_btn_save).performClick();
		ShadowLooper.idleMainLooper();
		AirplugPeriodTimer[] stored = ShadowCLib.deviceBySn(SN).info.airPlug.period_timers;
		assertEquals(1, stored.length);
		assertEquals(TimerDaySelectActivity.firBit, stored[0].week);
		assertEquals(7, stored[0].hour);
		assertEquals(30, stored[0].minute);
		assertTrue(edit.isFinishing());

		// The edit page has closed: the list gets its result and is on top again.
		shadowOf(timers).receiveResult(editIntent, shadowOf(edit).getResultCode(), null);
		timersPage.pause().resume();
		ShadowLooper.idleMainLooper();
		ListView rows = (ListView) timers.findViewById(R.id.lv_timer_list);
		assertEquals(View.VISIBLE, rows.getVisibility());
		assertEquals(1, rows.getAdapter().getCount());
		assertTrue(AppStart.texts(rows).contains(stored[0].getOnTimeDesc()));

		rows.getChildAt(0).findViewById(R.id.rl_list_bar).performLongClick();
		click(ShadowDialog.getLatestDialog(), timers.getString(R.string.common_del_dev));
		ShadowLooper.idleMainLooper();
		assertEquals(0, ShadowCLib.deviceBySn(SN).info.airPlug.period_timers.length);
		assertTrue(AppStart.texts(timers).contains(timers.getString(R.string.air_timer_no_content)));
	}

	/** Clicks the item of a dialog that shows the text. */
	static void click(Dialog dialog, String item) {
		click(dialog.getWindow().getDecorView(), item);
	}

	/** Clicks the item of a view (a menu, a list) that shows the text. */
	static void click(View parent, String item) {
		View view = clickable(parent, item);
		if (view == null)
			throw new AssertionError(item + " not in " + AppStart.texts(parent));
		view.performClick();
	}

	private static View clickable(View view, String item) {
		if (!AppStart.texts(view).contains(item))
			return null;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = clickable(((ViewGroup) view).getChildAt(i), item);
				if (found != null)
					return found;
			}
		return view.hasOnClickListeners() ? view : null;
	}
}
