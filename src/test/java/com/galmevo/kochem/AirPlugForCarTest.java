/*
 * Opens the car air plug by its row title and drives the AC switch, the keep-on-time bar, find-car
 * and the message list. Each result is read from the CarInfo that ShadowCLib keeps for the device.
 * The test runs on a screen 1000dp high.
 */
package com.galmevo.kochem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galmevo.airplug.AirPlugForCarActivity;
import com.galmevo.airplug.AirPlugForCarMsgActivity;
import com.ixnezo.clib.CarInfo;
import com.ixnezo.clib.ShadowCLib;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * Job 11: the car air plug, from the device list: switching the AC on and off, its keep-on time,
 * finding the car, and its messages.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class AirPlugForCarTest {

	private static final long SN = 240000000001L;

	@Test
	public void theAcSwitchAndKeepTimeReachTheCarAndItsStateShows() {
		Activity list = AppStart.list(SN);
		AirPlugForCarActivity car = AppStart.open(AppStart.openRow(list, "Car air plug"));
		// The same state object the clicks change, so the later asserts see each change without
		// looking it up again.
		CarInfo state = (CarInfo) ShadowCLib.deviceBySn(SN).info.com_udp_info.device_info;
		TextView onOff = (TextView) car.findViewById(R.id.onOffTv);
		TextView temp = (TextView) car.findViewById(R.id.tempTv);
		// The AC is off at the start, so the switch offers to open it.
		assertEquals(car.getString(R.string.czwk_open_ac), onOff.getText().toString());

		car.findViewById(R.id.acSwitchRL).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(state.on);
		assertEquals(car.getString(R.string.czwk_close_ac), onOff.getText().toString());
		assertEquals("26", temp.getText().toString());

		SeekBar keepTime = (SeekBar) car.findViewById(R.id.seekBar);
		keepTime.setProgress(100);
		// setProgress does not call onStopTrackingTouch, so the test calls the listener itself;
		// the time is only sent then.
		shadowOf(keepTime).getOnSeekBarChangeListener().onStopTrackingTouch(keepTime);
		ShadowLooper.idleMainLooper();
		// The bar's top position gives a keep-on time of 30.
		assertEquals(30, state.on_keep_time);
		assertEquals("30", ((TextView) car.findViewById(R.id.acRunTimeTv)).getText().toString());

		car.findViewById(R.id.acSwitchRL).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(state.on);
		assertEquals(car.getString(R.string.czwk_open_ac), onOff.getText().toString());
		// When off, the temperature view shows the standby text instead of a number.
		assertEquals(car.getString(R.string.czwk_standby), temp.getText().toString());

		car.findViewById(R.id.findCarLL).performClick();
		// Find-car is sent with the "handle" extra the screen was opened with, and ShadowCLib
		// records each handle in carSearches.
		assertTrue(ShadowCLib.carSearches.contains(car.getIntent().getIntExtra("handle", 0)));

		car.findViewById(R.id.msgLL).performClick();
		AirPlugForCarMsgActivity msg = AppStart.open(shadowOf(car).getNextStartedActivity());
		// The message list has one row per car alarm in the state.
		assertEquals(state.car_alarm.length, ((ListView) msg.findViewById(R.id.msgLv)).getAdapter().getCount());
	}

}
