/*
 * Opens the air plug from its list row and drives its control panel tab and its smart tab. After
 * each click the test checks both the AirPlug field ShadowCLib holds for the device and what the
 * screen shows. Each click is followed by idling the main looper, so the page's posted refresh
 * runs before the asserts.
 */
package com.galmevo.kochem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.galmevo.airplug.AirPlugControlPanelActivity;
import com.galmevo.airplug.AirPlugSmartThermostatActivity;
import com.galmevo.airplug.AirPlugTabActivity;
import com.ixnezo.clib.AirPlug;
import com.ixnezo.clib.ShadowCLib;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * Job 7: the air plug's panel and its smart tab send the user's settings to the plug and show what
 * it answers.
 */
@RunWith(RobolectricTestRunner.class)
public class AirPlugTest {

	/**
	 * The electricity test also uses this plug, saving it beside its own.
	 */
	static final long SN = 230000000001L;

	/** Opens the air plug's page the way a user does: from its row in the list. */
	static AirPlugTabActivity openAirPlug(long sn) {
		// Saves only this plug, opens the list and clicks the plug's row.
		return AppStart.open(AppStart.clickRow(AppStart.list(sn), sn));
	}

	@Test
	public void panelAndSmartTabChangeThePlug() {
		AirPlugTabActivity tabs = openAirPlug(SN);
		Activity panel = AppStart.open(AppStart.tab(tabs, R.string.v3_tab_control));
		assertTrue(panel instanceof AirPlugControlPanelActivity);
		AirPlug plug = ShadowCLib.deviceBySn(SN).info.airPlug;
		TextView temp = (TextView) panel.findViewById(R.id.tv_disply_temp_num);
		TextView onoff = (TextView) panel.findViewById(R.id.txt_cur_onoff);
		// The plug starts switched on at 26.
		assertEquals("26", temp.getText().toString());
		assertEquals(panel.getString(R.string.plug_power_on), onoff.getText().toString());

		panel.findViewById(R.id.ib_temp_add_).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(27, plug.temp);
		assertEquals("27", temp.getText().toString());
		// Up to 30, the highest setting: one press more is not sent.
		for (int i = 0; i < 4; i++) {
			panel.findViewById(R.id.ib_temp_add_).performClick();
			ShadowLooper.idleMainLooper();
		}
		// The four presses take it to 28, 29 and 30; the fourth finds it at 30 and changes
		// nothing.
		assertEquals(30, plug.temp);
		assertEquals("30", temp.getText().toString());

		panel.findViewById(R.id.img_mode_set_hot).performClick();
		ShadowLooper.idleMainLooper();
		// The hot mode reaches the plug, and its button stays selected.
		assertEquals(AirPlug.CL_AC_MODE_HOT, plug.mode);
		assertTrue(panel.findViewById(R.id.img_mode_set_hot).isSelected());

		panel.findViewById(R.id.ib_air_plug_switch).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(plug.onoff);
		assertEquals(panel.getString(R.string.v3_board_power_down), onoff.getText().toString());

		// The smart tab: the child lock on all keys, the LED in its smart mode.
		Activity smart = AppStart.open(AppStart.tab(tabs, R.string.v3_tab_intell));
		// This plug has no LED colour setting: the smart tab does not show its row.
		assertEquals(View.GONE, smart.findViewById(R.id.ll_set_led_color).getVisibility());
		// The child lock title opens its choices; the "all" choice is clicked through the view
		// that holds its label.
		smart.findViewById(R.id.rel_childlock_title).performClick();
		((View) smart.findViewById(R.id.view_air_led_mode_all).getParent()).performClick();
		ShadowLooper.idleMainLooper();
		// The lock reaches the plug as 1, and the shown value is the "all" option's label.
		assertEquals(1, plug.child_lock_value);
		assertEquals(AppStart.text(smart, R.id.view_air_led_mode_all),
				AppStart.text(smart, R.id.view_air_childlock_mode_val));

		smart.findViewById(R.id.linearlayout_ledmode_title).performClick();
		smart.findViewById(R.id.linearlayout_ledmode_item3).performClick();
		ShadowLooper.idleMainLooper();
		// The third LED item stores 2 on the plug and shows the smart label.
		assertEquals(2, plug.air_led_smart_on_off);
		assertEquals(AppStart.text(smart, R.id.view_air_led_mode_smart),
				AppStart.text(smart, R.id.view_air_led_mode_val));

		// Smart power off on; the smart thermostat has no range yet: its page sets one.
		smart.findViewById(R.id.checkbox_intell_close).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(plug.smart_off_enable);
		assertTrue(((CheckBox) smart.findViewById(R.id.checkbox_intell_close)).isChecked());
		smart.findViewById(R.id.checkbox_intell_tempe).performClick();
		Activity thermostat = AppStart.open(shadowOf(smart).getNextStartedActivity());
		assertTrue(thermostat instanceof AirPlugSmartThermostatActivity);
		// Saved without changes, the thermostat page turns it on and sends its starting range, 23
		// to 26.
		thermostat.findViewById(R.id.saveBtn).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(plug.tempCtrl.enable);
		assertEquals(23, plug.tempCtrl.temp_min);
		assertEquals(26, plug.tempCtrl.temp_max);
		assertTrue(((CheckBox) smart.findViewById(R.id.checkbox_intell_tempe)).isChecked());
	}

}
