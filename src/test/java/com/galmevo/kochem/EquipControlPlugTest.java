/*
 * Logs in with an IR host and opens its equipment tab by hand, then the "Socket" plug from there.
 * Tapping the plug's all-on key adds that key to the simulated equipment and offers to learn it;
 * after learning through the host, the all-off key is added. The equipment object is read once and
 * checked again later, since the taps update that same object in ShadowCLib.
 */
package com.galmevo.kochem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TabHost;

import com.galmevo.airplug.EquipControlPlugActivity;
import com.galmevo.airplug.EquipmentListActivity;
import com.ixnezo.clib.Equipment;
import com.ixnezo.clib.ShadowCLib;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;

/** Jobs 12 and 14: a plug worked by an IR host: its all-on key is added and learnt, then its all-off key. */
@RunWith(RobolectricTestRunner.class)
public class EquipControlPlugTest {

	/**
	 * The IR host's serial; its info's objs[1] is the socket equipment read below.
	 */
	private static final long SN = 240000000005L;

	@Test
	public void theKeysOfAnIrPlugAreAddedAndLearnt() {
		Activity tabs = AppStart.logInAndOpen(SN);
		// Robolectric's TabHost keeps the tab's Intent without starting it: the test opens it.
		TabHost host = (TabHost) tabs.findViewById(android.R.id.tabhost);
		// The equipment tab's tag is its title string.
		host.setCurrentTabByTag(tabs.getString(R.string.tab_equipment));
		ShadowTabHost.ShadowTabSpec tab = Shadow.extract(shadowOf(host).getCurrentTabSpec());
		// The tab's intent is the one it would have started, opened here as the equipment page.
		EquipmentListActivity equipment = AppStart.open(tab.getContentAsIntent());
		// The socket is reached by tapping the view that shows the text "Socket".
		AppStart.click(equipment.getWindow().getDecorView(), "Socket");
		EquipControlPlugActivity plug = AppStart.open(shadowOf(equipment).getNextStartedActivity());
		assertTrue(AppStart.texts(plug).contains("Socket"));

		plug.findViewById(R.id.img_all_open).performClick();
		ShadowLooper.idleMainLooper();
		Equipment eq = (Equipment) ShadowCLib.deviceBySn(SN).info.objs[1];
		assertEquals(1, eq.key_count);
		// The all-on key takes id 101 in the first slot; the all-off key later takes 102 in the
		// second.
		assertEquals(101, eq.key[0].key_id);
		assertEquals(plug.getString(R.string.eq_key_all_open), eq.key[0].name);
		// An unlearnt key offers learning methods in a popup, learning through the host among
		// them.
		assertTrue(AppStart.popupTexts().contains(plug.getString(R.string.eq_learn_method_host)));
		// Learnt through the host: the host takes the remote's code and keeps it.
		AppStart.learnThroughHost(plug);
		assertTrue(eq.key[0].had_learned);
		assertEquals(plug.getString(R.string.eq_learn_info_save_ok), ShadowToast.getTextOfLatestToast());
		plug.findViewById(R.id.img_all_close).performClick();
		ShadowLooper.idleMainLooper();
		// Adding the all-off key raises the count from 1 to 2.
		assertEquals(2, eq.key_count);
		assertEquals(102, eq.key[1].key_id);
	}
}
