/*
 * Checks an LED light's tab page through its control panel and its timers. The panel, which the
 * tab would host, is opened directly with the tab's extras. Its switch is tapped twice, and each
 * time both LedeLampInfo.onoff and the colour view's selected state are checked. Two timers are
 * then added through addTimer, and the timer list is opened the same way to count and read them.
 * lamp re-reads the shadowed state on every call, so each assert sees what the pages have sent.
 */
package com.galmevo.kochem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;

import com.galmevo.airplug.SmartSocketTimerListActivity;
import com.galmevo.ledelight.LedeControlPanelActivity;
import com.galmevo.ledelight.LedeTabActivity;
import com.ixnezo.clib.LedeLampInfo;
import com.ixnezo.clib.LedeLampTimerInfo;
import com.ixnezo.clib.ShadowCLib;
import com.ixnezo.utils.wheel.WheelView;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 26: the LED light opens from the device list, its switch turns the light off, and two
 * timers are added on its timer tab, up to the 20 it takes.
 */
@RunWith(RobolectricTestRunner.class)
public class LedeLightTest {

	private static final long SN = 280000000001L;

	/**
	 * Fetched on every call, since the pages change the device state the shadow holds.
	 */
	private static LedeLampInfo lamp() {
		return (LedeLampInfo) ShadowCLib.deviceBySn(SN).info.com_udp_info.device_info;
	}

	/** Adds a timer with the timer tab's add button: its time on the wheels, the light on or off. */
	private static void addTimer(Activity tab, int hour, int minute, boolean lightOn) {
		tab.findViewById(R.id.img_custom_title_btn2).performClick();
		Activity edit = AppStart.open(shadowOf(tab).getNextStartedActivity());
		((WheelView) edit.findViewById(R.id.hour_selector)).setCurrentItem(hour);
		((WheelView) edit.findViewById(R.id.min_selector)).setCurrentItem(minute);
		// The power box starts ticked, for on; it is clicked only for a timer that turns the light
		// off.
		if (!lightOn)
			edit.findViewById(R.id.cb_lede_power).performClick();
		edit.findViewById(R.id.btn_save).performClick();
		ShadowLooper.idleMainLooper();
		// The edit page finishes only once the save has gone through, which idling lets happen.
		assertTrue("saved", edit.isFinishing());
	}

	@Test
	public void theSwitchTurnsTheLightOffAndTheScreenShowsIt() {
		Intent next = AppStart.clickRow(AppStart.list(SN), SN);
		assertEquals(LedeTabActivity.class.getName(), next.getComponent().getClassName());
		LedeTabActivity tab = AppStart.open(next);
		assertTrue("the tab shows the light", AppStart.texts(tab).contains("LED light"));
		// The tab runs its panel through a LocalActivityManager, which Robolectric can't start:
		// the panel is opened with the extras the tab gives it.
		Activity panel = AppStart.open(new Intent(tab, LedeControlPanelActivity.class).putExtras(next)
				.putExtra("ShowTitle", false).putExtra("is_from_list", true));
		// Advances the clock 100 ms so work the panel posts on opening has run before its views
		// are read.
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		View color = panel.findViewById(R.id.imgv_current_color);
		// The colour view is selected only while the light is off.
		assertFalse("a light that is on", color.isSelected());

		AppStart.tap(panel.findViewById(R.id.imgb_lede_switch));
		assertFalse("the light is off", lamp().onoff);
		assertTrue("the screen shows it off", color.isSelected());

		AppStart.tap(panel.findViewById(R.id.imgb_lede_switch));
		assertTrue("the light is on again", lamp().onoff);
		assertFalse(color.isSelected());

		// The timer tab's add button adds a timer that turns the light on at 07:30, then one
		// that turns it off at 22:00: with the 18 it had, the timer list shows 20, and a 21st is
		// refused.
		((TabHost) tab.findViewById(android.R.id.tabhost)).setCurrentTab(3);
		addTimer(tab, 7, 30, true);
		addTimer(tab, 22, 0, false);
		LedeLampTimerInfo[] timers = lamp().lampTimers;
		// With the 18 timers the lamp had, the two new ones sit at indices 18 and 19, in the order
		// they were added.
		assertEquals(20, timers.length);
		// 07:30 is compared in minutes: 7 × 60 + 30 = 450.
		assertEquals(7 * 60 + 30, timers[18].hour * 60 + timers[18].minute);
		assertTrue(timers[18].onoff);
		assertEquals(22, timers[19].hour);
		assertFalse(timers[19].onoff);
		Activity list = AppStart.open(new Intent(tab, SmartSocketTimerListActivity.class).putExtras(next)
				.putExtra("ShowTitle", false));
		ListView rows = (ListView) list.findViewById(R.id.lv_timer_list);
		assertEquals(20, rows.getAdapter().getCount());
		String shown = "";
		for (int i = 0; i < 20; i++)
			shown += AppStart.texts(rows.getAdapter().getView(i, null, rows));
		assertTrue(shown, shown.contains("07:30") && shown.contains("22:00"));
		tab.findViewById(R.id.img_custom_title_btn2).performClick();
		// A 21st add is refused: the toast is formatted with the limit of 20 and no edit page
		// starts.
		assertEquals(String.format(tab.getString(R.string.v3_board_max_timer), 20), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(tab).getNextStartedActivity());
	}
}
