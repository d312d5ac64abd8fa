/*
 * Exercises the RF gateway's screen: it joins two not yet joined RF devices, opens a light and
 * switches it off, and opens a two-channel RF switch. Rows are built fresh from the adapters
 * instead of being read off the screen, so each lookup reflects the state ShadowCLib holds at that
 * moment. The results are checked on the gateway's Slave objects, found by their index in its
 * device record.
 */
package com.galmevo.kochem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.TextView;

import com.galmevo.rf.RFGWDControlActivity;
import com.galmevo.rf.light.RFLightControlPanelActivity;
import com.galmevo.rf.light.RFLightTabActivity;
import com.galmevo.rf.sfswitch.SFSwitchCtrlPanel;
import com.ixnezo.clib.Obj;
import com.ixnezo.clib.RFLightState;
import com.ixnezo.clib.RFSwitchStat;
import com.ixnezo.clib.ShadowCLib;
import com.ixnezo.clib.Slave;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * Job 27: the RF gateway's screen joins two new RF devices, opens a joined light whose switch
 * turns it off, and opens the RF switch whose two channels are switched on and then all off.
 */
@RunWith(RobolectricTestRunner.class)
public class RFGatewayTest {

	/**
	 * The serial of the gateway record in ShadowCLib.
	 */
	private static final long SN = 280000000003L;

	/** The RF device at this place of the gateway's current page (group 0 = not joined / online). */
	private static View item(RFGWDControlActivity screen, int group, int index) {
		// The list holds one child per group, and that child holds a grid of devices; group 0 is
		// the first group on whatever page the pager shows.
		ExpandableListView lv = (ExpandableListView) screen.findViewById(R.id.listview_rfgw);
		GridView grid = (GridView) lv.getExpandableListAdapter().getChildView(group, 0, true, null, lv)
				.findViewById(R.id.gv_rfgw_dev_list);
		// A new view built from the adapter with no view to reuse, so it matches the adapter's
		// current data; after a join, index 0 moves on to the next device not yet joined.
		return grid.getAdapter().getView(index, null, grid);
	}

	private static Slave slave(int index) {
		// The cast holds only for the gateway's RF devices; index 4 and 5 are the two devices
		// being joined.
		return (Slave) ShadowCLib.deviceBySn(SN).info.objs[index];
	}

	@Test
	public void joinsANewDeviceAndSwitchesALightOff() {
		Intent next = AppStart.clickRow(AppStart.list(SN), SN);
		assertEquals(RFGWDControlActivity.class.getName(), next.getComponent().getClassName());
		RFGWDControlActivity gw = AppStart.open(next);

		// The first page lists the devices not joined yet: a tap joins one, then the other.
		View newLight = item(gw, 0, 0);
		assertEquals("New light", ((TextView) newLight.findViewById(R.id.item_title)).getText().toString());
		newLight.findViewById(R.id.rl_bar).performClick();
		ShadowLooper.idleMainLooper();
		// A tap on the row joins the device: its status becomes BMS_BIND_ONLINE.
		assertEquals(Obj.BMS_BIND_ONLINE, slave(4).status);
		// "New light" has left the first page, so index 0 now shows "Hall light".
		View hallLight = item(gw, 0, 0);
		assertEquals("Hall light", ((TextView) hallLight.findViewById(R.id.item_title)).getText().toString());
		hallLight.findViewById(R.id.rl_bar).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(Obj.BMS_BIND_ONLINE, slave(5).status);

		// The lights' page lists it online, after the light joined before.
		((ViewPager) gw.findViewById(R.id.vp_rfgwd_type)).setCurrentItem(1);
		// Index 0 holds the light joined before, and the two new ones follow it in the order they
		// joined.
		assertEquals("New light", ((TextView) item(gw, 0, 1).findViewById(R.id.item_title)).getText().toString());
		assertEquals("Hall light", ((TextView) item(gw, 0, 2).findViewById(R.id.item_title)).getText().toString());
		item(gw, 0, 0).findViewById(R.id.rl_bar).performClick();
		Intent tabIntent = shadowOf(gw).getNextStartedActivity();
		assertEquals(RFLightTabActivity.class.getName(), tabIntent.getComponent().getClassName());
		// The tab is given the handle of slave 0, the light at index 0.
		assertEquals(slave(0).handle, tabIntent.getIntExtra("handle", 0));
		Activity tab = AppStart.open(tabIntent);
		assertTrue(AppStart.texts(tab).contains("RF light"));

		// The tab runs its panel through a LocalActivityManager, which Robolectric can't start:
		// the panel is opened with the extras the tab gives it.
		Activity panel = AppStart.open(new Intent(tab, RFLightControlPanelActivity.class).putExtras(tabIntent)
				.putExtra("ShowTitle", false));
		// Idles for 100 ms so that work the panel delays as well as work it posts has run.
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		View color = panel.findViewById(R.id.imgv_current_color);
		assertFalse("a light that is on", color.isSelected());
		View power = panel.findViewById(R.id.imgb_lede_switch);
		// The switch is pressed with a touch down followed by a touch up, both at time 0 and point
		// 0,0.
		power.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		power.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		ShadowLooper.idleMainLooper();
		// The light's state is kept in the slave's private RF data as an RFLightState.
		assertFalse("the light is off", ((RFLightState) slave(0).rfdev.dev_priv_data).power);
		assertTrue("the screen shows it off", color.isSelected());

		// The switches' page opens the RF switch: its two channels are switched on one by one,
		// then all off.
		((ViewPager) gw.findViewById(R.id.vp_rfgwd_type)).setCurrentItem(4);
		item(gw, 0, 0).findViewById(R.id.rl_bar).performClick();
		Intent switchIntent = shadowOf(gw).getNextStartedActivity();
		assertEquals(SFSwitchCtrlPanel.class.getName(), switchIntent.getComponent().getClassName());
		Activity sw = AppStart.open(switchIntent);
		GridView channels = (GridView) sw.findViewById(R.id.gv_rf_sf);
		RFSwitchStat stat = (RFSwitchStat) slave(3).rfdev.dev_priv_data;
		channels.getAdapter().getView(0, null, channels).performClick();
		ShadowLooper.idleMainLooper();
		channels.getAdapter().getView(1, null, channels).performClick();
		ShadowLooper.idleMainLooper();
		// After both channels are switched on, on_off_stat is expected to be 3.
		assertEquals(3, stat.on_off_stat);
		// The off control switches every channel, leaving on_off_stat at 0.
		sw.findViewById(R.id.simgv_ctrl_off).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(0, stat.on_off_stat);
	}
}
