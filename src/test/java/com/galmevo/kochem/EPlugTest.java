package com.galmevo.kochem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.galmevo.eplug.EPlugContralActivity;
import com.galmevo.eplug.JnbInterTabActivity;
import com.ixnezo.clib.ShadowCLib;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * Job 23: from the device list the EPlug is switched on on its page, and the international plug
 * opens its tabs with the plug's control page.
 */
@RunWith(RobolectricTestRunner.class)
public class EPlugTest {

	static final long EPLUG = 270000000002L;
	static final long INTERNATIONAL = 270000000003L;

	static String title(Activity screen) {
		return ((TextView) screen.findViewById(R.id.TextView_custom_title_title)).getText().toString();
	}

	@Test
	public void eplugTurnsOnAndInternationalPlugOpensItsTabs() throws InterruptedException {
		AppStart.save(EPLUG);
		AppStart.save(INTERNATIONAL);
		Activity list = AppStart.open(AppStart.splashToNextPage());

		Intent intent = AppStart.clickRow(list, EPLUG);
		assertEquals(EPlugContralActivity.class.getName(), intent.getComponent().getClassName());
		EPlugContralActivity plug = AppStart.open(intent);
		assertEquals("EPlug", title(plug));
		TextView next = (TextView) plug.findViewById(R.id.e_plug_next_time);
		assertTrue(next.getText().toString().endsWith("07:00" + plug.getString(R.string.state_on)));
		assertEquals(View.VISIBLE, plug.findViewById(R.id.btn_power_off).getVisibility());

		plug.findViewById(R.id.rl_switch).performClick();
		// The switch is sent 600 ms after the last click, timed by the wall clock.
		Thread.sleep(600);
		ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
		assertTrue(ShadowCLib.deviceBySn(EPLUG).info.eplug.on_off);
		assertEquals(View.VISIBLE, plug.findViewById(R.id.btn_power_on).getVisibility());
		assertEquals(View.GONE, plug.findViewById(R.id.btn_power_off).getVisibility());

		intent = AppStart.clickRow(list, INTERNATIONAL);
		assertEquals(JnbInterTabActivity.class.getName(), intent.getComponent().getClassName());
		JnbInterTabActivity tabs = AppStart.open(intent);
		assertEquals("International plug", title(tabs));
		assertTrue(AppStart.texts(tabs).contains(tabs.getString(R.string.jnb_inter_tab_ctrl)));
		// The tab runs its pages through a LocalActivityManager, which Robolectric can't start:
		// the control page is opened with the extras the tab gives it.
		Activity control = AppStart.open(new Intent(tabs, EPlugContralActivity.class).putExtras(intent)
				.putExtra("ShowTitle", false));
		assertEquals(View.VISIBLE, control.findViewById(R.id.btn_power_on).getVisibility());
	}
}
