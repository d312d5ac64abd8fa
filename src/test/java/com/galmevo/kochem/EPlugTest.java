/*
 * Opens an EPlug from the device list, switches it on, then works through its timer list: it adds
 * two timers up to the limit of 20, sees a 21st refused and deletes one. Back on the plug's page
 * it checks the next switch-off. The pages are built with ActivityController and their lifecycle
 * calls are made by hand, in the order Android would make them, so that each page reloads when it
 * comes back. addTimer carries the edit page's result back to the timer list itself, and every
 * change is checked both in ShadowCLib's device and in the list's adapter. Last, the international
 * plug opens its tab screen, and its control page is opened by hand with the tab's extras.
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
import android.widget.TextView;

import com.galmevo.airplug.SmartSocketTimerListActivity;
import com.galmevo.eplug.EPlugContralActivity;
import com.galmevo.eplug.JnbInterTabActivity;
import com.ixnezo.clib.EPlugTimer;
import com.ixnezo.clib.ShadowCLib;
import com.ixnezo.utils.wheel.WheelView;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 23: from the device list the EPlug is switched on on its page and gets two timers (up to the
 * 20 its list takes), and the international plug opens its tabs with the plug's control page.
 */
@RunWith(RobolectricTestRunner.class)
public class EPlugTest {

	/**
	 * Serials saved before the list opens and used to look the simulated devices up again.
	 */
	static final long EPLUG = 270000000002L;
	static final long INTERNATIONAL = 270000000003L;

	/** Adds a timer from the timer list: its time on the wheels, switching on or off; saved. */
	static void addTimer(Activity timers, int hour, int minute, boolean on) {
		// The add button starts the edit page; its intent is kept so the result can be matched to
		// it.
		timers.findViewById(R.id.img_custom_title_btn2).performClick();
		Intent add = shadowOf(timers).getNextStartedActivity();
		// The wheels' items are set to the hour and minute themselves: hour 7 and minute 30 give "
		// 07:30" below.
		Activity edit = AppStart.open(add);
		((WheelView) edit.findViewById(R.id.hour_selector)).setCurrentItem(hour);
		((WheelView) edit.findViewById(R.id.min_selector)).setCurrentItem(minute);
		edit.findViewById(on ? R.id.task_open_layout : R.id.task_close_layout).performClick();
		edit.findViewById(R.id.btn_save).performClick();
		ShadowLooper.idleMainLooper();
		// The edit page finishes only when the timer was saved.
		assertTrue("saved", edit.isFinishing());
		// Separately built activities don't hand results to each other, so the edit page's result
		// code and intent are delivered to the timer list by hand, as onActivityResult would
		// receive them, paired with the intent that started the page.
		shadowOf(timers).receiveResult(add, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void eplugTurnsOnAndInternationalPlugOpensItsTabs() throws InterruptedException {
		AppStart.save(EPLUG);
		AppStart.save(INTERNATIONAL);
		Activity list = AppStart.open(AppStart.splashToNextPage());

		Intent intent = AppStart.clickRow(list, EPLUG);
		assertEquals(EPlugContralActivity.class.getName(), intent.getComponent().getClassName());
		// The controller is kept so the page can be paused, stopped and brought back later.
		ActivityController<EPlugContralActivity> page = Robolectric.buildActivity(EPlugContralActivity.class, intent).setup();
		EPlugContralActivity plug = page.get();
		assertEquals("EPlug", AppStart.title(plug));
		TextView next = (TextView) plug.findViewById(R.id.e_plug_next_time);
		// Off, it shows its next switch-on, one of its timers (on at 00:00 ... 17:00).
		assertTrue(next.getText().toString().endsWith(":00" + plug.getString(R.string.state_on)));
		assertEquals(View.VISIBLE, plug.findViewById(R.id.btn_power_off).getVisibility());

		plug.findViewById(R.id.rl_switch).performClick();
		// The switch is sent 600 ms after the last click, timed by the wall clock.
		Thread.sleep(600);
		// Both are needed: the sleep lets the 600 ms pass by the wall clock, and the looper
		// advance runs the delayed message that sends the switch.
		ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
		assertTrue(ShadowCLib.deviceBySn(EPLUG).info.eplug.on_off);
		assertEquals(View.VISIBLE, plug.findViewById(R.id.btn_power_on).getVisibility());
		assertEquals(View.GONE, plug.findViewById(R.id.btn_power_off).getVisibility());

		// The title's timer button opens the plug's 18 timers: one more switches it on at 07:30,
		// another off at 23:00; the list then takes no 21st.
		plug.findViewById(R.id.img_custom_title_btn2).performClick();
		// The plug's page is paused before the timer page starts and stopped after it, as when one
		// activity starts another.
		page.pause();
		ActivityController<SmartSocketTimerListActivity> timersPage = Robolectric.buildActivity(
				SmartSocketTimerListActivity.class, shadowOf(plug).getNextStartedActivity()).setup();
		Activity timers = timersPage.get();
		page.stop();
		addTimer(timers, 7, 30, true);
		addTimer(timers, 23, 0, false);
		EPlugTimer[] set = ShadowCLib.deviceBySn(EPLUG).info.eplug.timers;
		// 18 timers from before plus the two added make 20.
		assertEquals(20, set.length);
		String kept = "";
		// Each timer is written as " HH:MM on" or " HH:MM off", e.g. hour 23 minute 0 off gives "
		// 23:00 off"; on failure the message shows every timer.
		for (EPlugTimer t : set)
			kept += String.format(" %02d:%02d %s", t.hour, t.minute, t.onoff ? "on" : "off");
		assertTrue(kept, kept.contains(" 07:30 on") && kept.contains(" 23:00 off"));
		ListView rows = (ListView) timers.findViewById(R.id.lv_timer_list);
		assertEquals(20, rows.getAdapter().getCount());
		timers.findViewById(R.id.img_custom_title_btn2).performClick();
		// At 20 the add button only shows the limit toast with 20 filled in and starts no page.
		assertEquals(String.format(timers.getString(R.string.v3_board_max_timer), 20), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(timers).getNextStartedActivity());
		// Back on the list, a long press deletes a timer: the plug and its list keep 19.
		timersPage.pause().resume();
		rows.getChildAt(0).findViewById(R.id.rl_list_bar).performLongClick();
		AppStart.click(ShadowDialog.getLatestDialog(), timers.getString(R.string.common_del_dev));
		ShadowLooper.idleMainLooper();
		// 20 less the deleted one leaves 19, on the device and in the list alike.
		assertEquals(19, ShadowCLib.deviceBySn(EPLUG).info.eplug.timers.length);
		assertEquals(19, rows.getAdapter().getCount());
		// Back on the plug's page, which is on, the next switch-off is the new timer's.
		timers.finish();
		// Restart, start and resume is the order Android uses for a stopped activity coming back.
		// next is the view kept from before, so it shows what the page reloaded.
		page.restart().start().resume();
		// The plug is on, so the next change shown is a switch-off: the new 23:00 timer's.
		assertTrue(next.getText().toString().endsWith("23:00" + plug.getString(R.string.state_off)));

		intent = AppStart.clickRow(list, INTERNATIONAL);
		assertEquals(JnbInterTabActivity.class.getName(), intent.getComponent().getClassName());
		JnbInterTabActivity tabs = AppStart.open(intent);
		assertEquals("International plug", AppStart.title(tabs));
		assertTrue(AppStart.texts(tabs).contains(tabs.getString(R.string.jnb_inter_tab_ctrl)));
		// The tab runs its pages through a LocalActivityManager, which Robolectric can't start:
		// the control page is opened with the extras the tab gives it.
		Activity control = AppStart.open(new Intent(tabs, EPlugContralActivity.class).putExtras(intent)
				.putExtra("ShowTitle", false));
		// The power-on view is visible, the same view that showed the EPlug as on.
		assertEquals(View.VISIBLE, control.findViewById(R.id.btn_power_on).getVisibility());
	}
}
