/*
 * Adds two period timers to an air plug through its timer list, its edit page and its day page,
 * then deletes one with a long click. After each step it checks the timers ShadowCLib stores and
 * the list rows. Robolectric delivers no activity results by itself, so the helpers hand each
 * page's result code back with receiveResult, then pause and resume the list and idle the looper.
 * A second plug, FULL, already has a full list and must refuse to open the add page.
 */
package com.galmevo.kochem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.galmevo.airplug.PeriodTimerEditActivity;
import com.galmevo.airplug.SmartSocketTimerListActivity;
import com.galmevo.airplug.TimerDaySelectActivity;
import com.ixnezo.clib.AirplugPeriodTimer;
import com.ixnezo.clib.ShadowCLib;
import com.ixnezo.utils.wheel.WheelView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 10: an air plug's period timers, added from its timer list, with their repeat days; a full
 * list takes no more.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class AirPlugTimerTest {

	private static final long SN = 240000000002L;
	/**
	 * A plug whose timer list is already full.
	 */
	private static final long FULL = 249000000001L;

	@Test
	public void periodTimersAddedAndDeletedOnTheListReachTheAirPlugAndShow() {
		Activity list = AppStart.list(SN, FULL);
		ActivityController<SmartSocketTimerListActivity> timersPage = timers(list, SN);
		SmartSocketTimerListActivity timers = timersPage.get();
		assertTrue(AppStart.texts(timers).contains(timers.getString(R.string.air_timer_no_content)));

		// A timer on Friday from 07:30, then one on Monday and Wednesday from 22:00 to 01:30 (the
		// end before the start runs into the next day).
		addTimer(timersPage, 7, 30, -1, -1, R.id.day_select_fri);
		addTimer(timersPage, 22, 0, 1, 30, R.id.day_select_mon, R.id.day_select_wed);
		// The timers are stored in the order they were added.
		AirplugPeriodTimer[] stored = ShadowCLib.deviceBySn(SN).info.airPlug.period_timers;
		assertEquals(2, stored.length);
		// The days are a bit mask built from the day page's bits: Friday alone, then Monday or'd
		// with Wednesday.
		assertEquals(TimerDaySelectActivity.firBit, stored[0].week);
		assertEquals(7, stored[0].hour);
		assertEquals(30, stored[0].minute);
		assertEquals(TimerDaySelectActivity.monBit | TimerDaySelectActivity.wedBit, stored[1].week);
		assertEquals(22, stored[1].hour);
		// 22:00 to 01:30 crosses midnight: 2 hours to midnight plus 1 hour 30 gives 210 minutes.
		assertEquals(210, stored[1].duration);

		ListView rows = (ListView) timers.findViewById(R.id.lv_timer_list);
		assertEquals(View.VISIBLE, rows.getVisibility());
		assertEquals(2, rows.getAdapter().getCount());
		assertTrue(AppStart.texts(rows.getChildAt(0)).contains(stored[0].getOnTimeDesc()));
		assertTrue(AppStart.texts(rows.getChildAt(1)).containsAll(Arrays.asList("22:00", "01:30")));
		// The second row shows its fourth subtitle; the first row has no end time and is not
		// checked for it.
		assertEquals(View.VISIBLE, rows.getChildAt(1).findViewById(R.id.text_sub_title4).getVisibility());

		// A long click on the row's bar opens the menu that holds the delete item.
		rows.getChildAt(0).findViewById(R.id.rl_list_bar).performLongClick();
		AppStart.click(ShadowDialog.getLatestDialog(), timers.getString(R.string.common_del_dev));
		ShadowLooper.idleMainLooper();
		assertEquals(1, ShadowCLib.deviceBySn(SN).info.airPlug.period_timers.length);
		assertEquals(1, rows.getAdapter().getCount());
		// The row left is the 22:00 timer, so the Friday timer was the one deleted.
		assertTrue(AppStart.texts(rows).contains("22:00"));

		// An air plug with as many timers as its list takes refuses to add one more.
		SmartSocketTimerListActivity full = timers(list, FULL).get();
		full.findViewById(R.id.img_custom_title_btn2).performClick();
		// The refusal toast names the limit, 20, and no page is started.
		assertEquals(String.format(full.getString(R.string.v3_board_max_timer), 20), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(full).getNextStartedActivity());
	}

	/** Opens the timer list of the air plug from its row in the list, through its smart tab. */
	private static ActivityController<SmartSocketTimerListActivity> timers(Activity list, long sn) {
		// Each call opens the plug's page anew from the shared list screen.
		Activity intell = AppStart.open(AppStart.tab(AppStart.open(AppStart.clickRow(list, sn)),
				R.string.v3_tab_intell));
		intell.findViewById(R.id.rel_set_aplug_timer).performClick();
		// Built with a controller so that addTimer can pause and resume it.
		return Robolectric.buildActivity(SmartSocketTimerListActivity.class, shadowOf(intell).getNextStartedActivity())
				.setup();
	}

	/**
	 * Adds a period timer on the list's add page: its start (and end, unless endHour is -1) picked
	 * on the wheels, its days on the day page; back on the list when it is saved.
	 */
	private static void addTimer(ActivityController<SmartSocketTimerListActivity> timersPage, int hour, int min,
			int endHour, int endMin, int... days) {
		SmartSocketTimerListActivity timers = timersPage.get();
		// The add button offers a dialog of timer kinds; the period kind opens the edit page.
		timers.findViewById(R.id.img_custom_title_btn2).performClick();
		AppStart.click(ShadowDialog.getLatestDialog(), timers.getString(R.string.appli_aper_timer_period));
		Intent editIntent = shadowOf(timers).getNextStartedActivity();
		PeriodTimerEditActivity edit = AppStart.open(editIntent);

		// The times are picked on the wheels; closing them takes their values.
		edit.findViewById(R.id.period_timer_on_layout).performClick();
		((WheelView) edit.findViewById(R.id.period_timer_hour_on)).setCurrentItem(hour);
		((WheelView) edit.findViewById(R.id.period_timer_min_on)).setCurrentItem(min);
		// The first click opened the start wheels, and this second one closes them.
		edit.findViewById(R.id.period_timer_on_layout).performClick();
		// An endHour of -1 leaves the end unset, as for the Friday timer.
		if (endHour >= 0) {
			edit.findViewById(R.id.period_timer_off_layout).performClick();
			((WheelView) edit.findViewById(R.id.period_timer_hour_off)).setCurrentItem(endHour);
			((WheelView) edit.findViewById(R.id.period_timer_min_off)).setCurrentItem(endMin);
			edit.findViewById(R.id.period_timer_off_layout).performClick();
		}

		edit.findViewById(R.id.period_repeat_layout).performClick();
		Intent daysIntent = shadowOf(edit).getNextStartedActivity();
		TimerDaySelectActivity daysPage = AppStart.open(daysIntent);
		for (int day : days)
			daysPage.findViewById(day).performClick();
		// Back ends the day page, which sets its result code. The test hands that code to the edit
		// page itself, with no data Intent.
		daysPage.onBackPressed();
		shadowOf(edit).receiveResult(daysIntent, shadowOf(daysPage).getResultCode(), null);

		// Saving sends the timer and must close the edit page.
		edit.findViewById(R.id.period_timer_btn_save).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(edit.isFinishing());

		// The edit page has closed: the list gets its result and is on top again.
		shadowOf(timers).receiveResult(editIntent, shadowOf(edit).getResultCode(), null);
		// Pausing and resuming runs the list through the lifecycle it sees when it is uncovered;
		// the idle then runs its posted work.
		timersPage.pause().resume();
		ShadowLooper.idleMainLooper();
	}

}
