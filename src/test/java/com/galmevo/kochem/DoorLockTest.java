package com.galmevo.kochem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.galmevo.rf.lock.DoorLockControlActivity;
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
import org.robolectric.shadows.ShadowLooper;

/** Job 28: the door lock and the door magnet open from the list and are disarmed there. */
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

	@Test
	public void lockAndMagnetAreDisarmed() {
		Activity list = LedeLightTest.theList(GATEWAY);

		Intent next = LedeLightTest.tapRow(list, 2);
		assertEquals(DoorLockTabActivity.class.getName(), next.getComponent().getClassName());
		Activity lockTab = AppStart.open(next);
		Activity lock = disarm(lockTab, DoorLockControlActivity.class);
		assertFalse("the lock is disarmed", ((RFDoorLockInfo) state(1)).stat.is_guard);
		assertEquals(lock.getString(R.string.guard_close),
				((TextView) lock.findViewById(R.id.tv_guard_des)).getText().toString());

		next = LedeLightTest.tapRow(list, 3);
		assertEquals(MagneticTabActivity.class.getName(), next.getComponent().getClassName());
		Activity magnetTab = AppStart.open(next);
		Activity magnet = disarm(magnetTab, MagneticControlActivity.class);
		assertFalse("the magnet is disarmed", ((RFDoorMagnetInfo) state(2)).stat.is_guard);
		assertEquals(magnet.getString(R.string.guard_close),
				((TextView) magnet.findViewById(R.id.tv_guard_des)).getText().toString());
	}
}
