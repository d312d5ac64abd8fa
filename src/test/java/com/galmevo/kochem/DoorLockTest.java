/*
 * Opens the rows of an RF gateway's devices, the door lock and the door magnet, and checks both
 * the screens and the simulated devices in ShadowCLib. The tab screens run their pages through a
 * LocalActivityManager, so the helpers open each page by hand with the tab's extras. tap and
 * disarm advance the looper by the 600 ms delay after which a command is sent, and state reads
 * back the device's private state. The order matters: the lock is unlocked and locked before its
 * records tab is opened so that those entries are listed, and the remote's menu and rename dialog
 * must be open before typeName uses the latest dialog.
 */
package com.galmevo.kochem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.galmevo.rf.lock.DoorLockAlertActivity;
import com.galmevo.rf.lock.DoorLockControlActivity;
import com.galmevo.rf.lock.DoorLockPanlActivity;
import com.galmevo.rf.lock.DoorLockRecordActivity;
import com.galmevo.rf.lock.DoorLockSmartMatchActivity;
import com.galmevo.rf.lock.DoorLockTabActivity;
import com.galmevo.rf.magnetic.MagneticControlActivity;
import com.galmevo.rf.magnetic.MagneticTabActivity;
import com.ixnezo.clib.RFDoorLockInfo;
import com.ixnezo.clib.RFDoorMagnetInfo;
import com.ixnezo.clib.ShadowCLib;
import com.ixnezo.clib.Slave;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 28: the door lock and the door magnet open from the list and are disarmed there; the lock is
 * unlocked and locked, its records tab lists each of these in its history, its alarm tab its
 * alarms, and on its remote tab its remotes are renamed (an empty name is refused) or matched.
 */
@RunWith(RobolectricTestRunner.class)
public class DoorLockTest {

	/** The RF gateway that holds them: its RF devices are rows 1-4 of the list after it. */
	private static final long GATEWAY = 280000000003L;

	/**
	 * Opens the control tab of a tab screen with the extras the tab gives it (the tab runs it
	 * through a LocalActivityManager, which Robolectric can't start), and taps "disarm", which is
	 * sent after 600 ms.
	 */
	private static Activity disarm(Activity tab, Class<? extends Activity> control) {
		// Copying the tab's extras gives the control page the same device the tab was opened for.
		Activity screen = AppStart.open(new Intent(tab, control).putExtras(tab.getIntent()));
		tap(screen, R.id.ll_doorlock_unprotect);
		return screen;
	}

	/** Taps a button of the lock's control page, whose command is sent after 600 ms. */
	private static void tap(Activity lock, int id) {
		lock.findViewById(id).performClick();
		// Moving the looper clock 600 ms runs the delayed send; without it the command would never
		// reach the device and the state checks would fail.
		ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
	}

	/** Picks a tab of the lock's tab screen and opens the page it holds. */
	private static Activity tab(Activity lockTab, int title, Class<? extends Activity> page) {
		// The assertion makes sure the title chose the expected page, not a neighbouring tab.
		Activity opened = AppStart.openTab(lockTab, lockTab.getString(title)).get();
		assertEquals(page, opened.getClass());
		return opened;
	}

	private static Object state(int index) {
		// index is the device's place in the gateway's objs array, one less than its row in the
		// list: row 2, the lock, is objs[1], and row 3, the magnet, is objs[2]. The caller casts
		// dev_priv_data to the lock's or the magnet's info type.
		return ((Slave) ShadowCLib.deviceBySn(GATEWAY).info.objs[index]).rfdev.dev_priv_data;
	}

	/** The text of a view of the item at this place of a list or grid. */
	private static String itemText(Activity screen, int list, int position, int id) {
		AdapterView<?> view = (AdapterView<?>) screen.findViewById(list);
		// getView with no view to reuse builds the item from the adapter's data, so this works
		// whether or not the list has laid that item out yet.
		return ((TextView) view.getAdapter().getView(position, null, view).findViewById(id)).getText().toString();
	}

	/** Taps a remote of the lock's remote page and picks "Name" in the menu it opens. */
	private static void rename(Activity remotes, int position) {
		AdapterView<?> grid = (AdapterView<?>) remotes.findViewById(R.id.gv_panl_list);
		// The item is built fresh and its bar tapped, which runs the adapter's click listener and
		// opens the remote's menu.
		grid.getAdapter().getView(position, null, grid).findViewById(R.id.rl_bar).performClick();
		AppStart.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
				remotes.getString(R.string.sys_settings_nickname));
	}

	/** Types a name in the rename dialog and taps OK. */
	private static void typeName(Activity remotes, String name) {
		// Uses the latest dialog, so it works only after rename has opened the name dialog.
		View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		AppStart.editText(dialog).setText(name);
		AppStart.click(dialog, remotes.getString(R.string.common_ok));
	}

	@Test
	public void lockAndMagnetAreDisarmed() {
		Activity list = AppStart.list(GATEWAY);

		// Row 2 is the lock, objs[1] in the gateway's array.
		Intent next = AppStart.tapRow(list, 2);
		assertEquals(DoorLockTabActivity.class.getName(), next.getComponent().getClassName());
		Activity lockTab = AppStart.open(next);
		Activity lock = disarm(lockTab, DoorLockControlActivity.class);
		// Checks the simulated lock itself, not just the label shown below.
		assertFalse("the lock is disarmed", ((RFDoorLockInfo) state(1)).stat.is_guard);
		assertEquals(lock.getString(R.string.guard_close),
				((TextView) lock.findViewById(R.id.tv_guard_des)).getText().toString());

		tap(lock, R.id.ll_doorlock_unlock);
		tap(lock, R.id.ll_doorlock_lock);

		// The record tab lists the lock's opening and closing, newest first: today's unlock and
		// lock (not the disarm), after it was opened and closed before.
		Activity records = tab(lockTab, R.string.gatelock_record, DoorLockRecordActivity.class);
		Adapter rows = ((AdapterView<?>) records.findViewById(R.id.listview_para)).getAdapter();
		// Four rows: today's unlock and lock, then an opening and a closing from before.
		assertEquals(4, rows.getCount());
		String open = records.getString(R.string.eq_curtain_btn_open);
		String closed = records.getString(R.string.eq_curtain_btn_close);
		// Newest first: today's lock (closed), today's unlock (open), then the earlier closed and
		// open.
		String[] titles = { closed, open, closed, open };
		for (int i = 0; i < titles.length; i++)
			assertEquals(titles[i], itemText(records, R.id.listview_para, i, R.id.item_title));
		// Only the newest row is checked for the "today" date prefix.
		assertTrue(itemText(records, R.id.listview_para, 0, R.id.item_date)
				.startsWith(records.getString(R.string.v3_electric_today)));

		// The alarm tab shows the lock's two alarms.
		Activity alarms = tab(lockTab, R.string.gatelock_alert_manager, DoorLockAlertActivity.class);
		// The second alarm, at position 1, is the power alarm.
		assertEquals(alarms.getString(R.string.gatelock_power_alert), itemText(alarms, R.id.listview_para, 1, R.id.item_title));

		// The remote tab: an empty name is refused, a name is taken; a remote not matched yet
		// goes to the matching page instead.
		Activity remotes = tab(lockTab, R.string.gatelock_panl_manager, DoorLockPanlActivity.class);
		rename(remotes, 0);
		typeName(remotes, "");
		// The empty name is refused with a toast.
		assertEquals(remotes.getString(R.string.gatelock_input_panl_name), ShadowToast.getTextOfLatestToast());
		typeName(remotes, "Front door");
		// The remote's tile on screen shows the new name.
		View tile = ((GridView) remotes.findViewById(R.id.gv_panl_list)).getChildAt(0);
		assertEquals("Front door", ((TextView) tile.findViewById(R.id.item_title)).getText().toString());
		// The remote at position 1 is not matched yet, so tapping it starts the matching page
		// instead of offering a name.
		rename(remotes, 1);
		Intent match = shadowOf(remotes).getNextStartedActivity();
		assertEquals(DoorLockSmartMatchActivity.class.getName(), match.getComponent().getClassName());
		// The matching page is given the lock's handle, objs[1], in "dev_handle".
		assertEquals(((Slave) ShadowCLib.deviceBySn(GATEWAY).info.objs[1]).handle, match.getIntExtra("dev_handle", 0));
		Activity matching = AppStart.open(match);
		assertEquals(matching.getString(R.string.gatelock_panl_match), AppStart.title(matching));

		// Row 3 is the magnet, objs[2], checked through state(2) below.
		next = AppStart.tapRow(list, 3);
		assertEquals(MagneticTabActivity.class.getName(), next.getComponent().getClassName());
		Activity magnetTab = AppStart.open(next);
		Activity magnet = disarm(magnetTab, MagneticControlActivity.class);
		assertFalse("the magnet is disarmed", ((RFDoorMagnetInfo) state(2)).stat.is_guard);
		assertEquals(magnet.getString(R.string.guard_close),
				((TextView) magnet.findViewById(R.id.tv_guard_des)).getText().toString());
	}
}
