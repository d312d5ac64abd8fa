package com.galmevo.kochem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.galmevo.tmc.jnb.TmcJNBControl;
import com.ixnezo.clib.ShadowCLib;
import com.ixnezo.clib.TmcJNBInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Job 29: the floor heating controller opens from the list; power and temperature reach it. */
@RunWith(RobolectricTestRunner.class)
public class TmcJNBControlTest {

	private static final long SN = 280000000002L;

	/** The screen's buttons act when the finger is lifted. */
	private static void tap(View v) {
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		ShadowLooper.idleMainLooper();
	}

	private static String text(TmcJNBControl screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void powerAndTemperatureReachTheControllerAndShow() {
		Intent next = LedeLightTest.fromTheList(SN);
		assertEquals(TmcJNBControl.class.getName(), next.getComponent().getClassName());
		TmcJNBControl screen = AppStart.open(next);
		TmcJNBInfo info = (TmcJNBInfo) ShadowCLib.deviceBySn(SN).info.com_udp_info.device_info;
		assertEquals("21.0\u2103", text(screen, R.id.tv_display_house_temp));
		View power = screen.findViewById(R.id.ib_air_plug_switch);
		assertFalse(power.isSelected());

		tap(power);
		assertEquals(TmcJNBInfo.JT_MODE_AUTO, info.work_status);
		assertTrue("the screen shows it on", power.isSelected());
		assertEquals("22.0", text(screen, R.id.tv_disply_temp_num));

		tap(screen.findViewById(R.id.ib_temp_add_));
		assertEquals(45, info.temp_temperature);
		assertEquals("22.5", text(screen, R.id.tv_disply_temp_num));
	}
}
