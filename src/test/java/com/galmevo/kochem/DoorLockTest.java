package com.galmevo.kochem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;

import com.galmevo.rf.lock.DoorLockControlActivity;
import com.galmevo.rf.lock.DoorLockPanlActivity;
import com.galmevo.rf.lock.DoorLockRecordActivity;
import com.galmevo.rf.lock.DoorLockSmartMatchActivity;
import com.galmevo.rf.lock.DoorLockTabActivity;
import com.galmevo.rf.magnetic.MagneticControlActivity;
import com.galmevo.rf.magnetic.MagneticTabActivity;
import com.ixnezo.clib.RFDevStatu;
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
 * Job 28: the door lock and the door magnet open from the list and are disarmed there; the lock's
 * records list its history and its remotes are renamed (an empty name is refused).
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
		Activity screen = AppStart.open(new Intent(tab, control).putExtras(tab.getIntent()));
		screen.findViewById(R.id.ll_doorlock_unprotect).performClick();
		ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
		return screen;
	}

	private static Object state(int index) {
		return ((Slave) ShadowCLib.deviceBySn(GATEWAY).info.objs[index]).rfdev.dev_priv_data;
	}

	/** The text of a view of the item at this place of a list or grid. */
	private static String itemText(Activity screen, int list, int position, int id) {
		AdapterView<?> view = (AdapterView<?>) screen.findViewById(list);
		return ((TextView) view.getAdapter().getView(position, null, view).findViewById(id)).getText().toString();
	}

	/** Taps a remote of the lock's remote page and picks "Name" in the menu it opens. */
	private static void rename(Activity remotes, int position) {
		AdapterView<?> grid = (AdapterView<?>) remotes.findViewById(R.id.gv_panl_list);
		grid.getAdapter().getView(position, null, grid).findViewById(R.id.rl_bar).performClick();
		AppStart.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
				remotes.getString(R.string.sys_settings_nickname));
	}

	/** Types a name in the rename dialog and taps OK. */
	private static void typeName(Activity remotes, String name) {
		View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		AppStart.editText(dialog).setText(name);
		AppStart.click(dialog, remotes.getString(R.string.common_ok));
	}

	@Test
	public void lockAndMagnetAreDisarmed() {
		Activity list = AppStart.list(GATEWAY);

		Intent next = AppStart.tapRow(list, 2);
		assertEquals(DoorLockTabActivity.class.getName(), next.getComponent().getClassName());
		Activity lockTab = AppStart.open(next);
		Activity lock = disarm(lockTab, DoorLockControlActivity.class);
		assertFalse("the lock is disarmed", ((RFDoorLockInfo) state(1)).stat.is_guard);
		assertEquals(lock.getString(R.string.guard_close),
				((TextView) lock.findViewById(R.id.tv_guard_des)).getText().toString());

		// The record tab lists the lock's history, newest first: closed after it was opened.
		Intent tabPage = new Intent(lockTab.getIntent()).putExtra("devType", RFDevStatu.D_T_DOOR_LOCK);
		Activity records = AppStart.open(tabPage.setClass(lockTab, DoorLockRecordActivity.class));
		Adapter rows = ((AdapterView<?>) records.findViewById(R.id.listview_para)).getAdapter();
		assertEquals(2, rows.getCount());
		assertEquals(records.getString(R.string.eq_curtain_btn_close), itemText(records, R.id.listview_para, 0, R.id.item_title));
		assertEquals(records.getString(R.string.eq_curtain_btn_open), itemText(records, R.id.listview_para, 1, R.id.item_title));

		// The remote tab: an empty name is refused, a name is taken; a remote not matched yet
		// goes to the matching page instead.
		Activity remotes = AppStart.open(tabPage.setClass(lockTab, DoorLockPanlActivity.class));
		rename(remotes, 0);
		typeName(remotes, "");
		assertEquals(remotes.getString(R.string.gatelock_input_panl_name), ShadowToast.getTextOfLatestToast());
		typeName(remotes, "Front door");
		assertEquals("Front door", itemText(remotes, R.id.gv_panl_list, 0, R.id.item_title));
		rename(remotes, 1);
		Intent match = shadowOf(remotes).getNextStartedActivity();
		assertEquals(DoorLockSmartMatchActivity.class.getName(), match.getComponent().getClassName());
		assertEquals(((Slave) ShadowCLib.deviceBySn(GATEWAY).info.objs[1]).handle, match.getIntExtra("dev_handle", 0));

		next = AppStart.tapRow(list, 3);
		assertEquals(MagneticTabActivity.class.getName(), next.getComponent().getClassName());
		Activity magnetTab = AppStart.open(next);
		Activity magnet = disarm(magnetTab, MagneticControlActivity.class);
		assertFalse("the magnet is disarmed", ((RFDoorMagnetInfo) state(2)).stat.is_guard);
		assertEquals(magnet.getString(R.string.guard_close),
				((TextView) magnet.findViewById(R.id.tv_guard_des)).getText().toString());
	}
}
