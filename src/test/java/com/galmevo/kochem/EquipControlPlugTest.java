package com.galmevo.kochem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TabHost;

import com.galmevo.airplug.EquipControlPlugActivity;
import com.galmevo.airplug.EquipLearnActivity;
import com.galmevo.airplug.EquipmentListActivity;
import com.ixnezo.clib.Equipment;
import com.ixnezo.clib.ShadowCLib;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;

/** Jobs 12 and 14: a plug worked by an IR host: its all-on key is added and learnt, then its all-off key. */
@RunWith(RobolectricTestRunner.class)
public class EquipControlPlugTest {

	private static final long SN = 240000000005L;

	@Test
	public void theKeysOfAnIrPlugAreAddedAndLearnt() {
		Activity tabs = AppStart.logInAndOpen(SN);
		// Robolectric's TabHost keeps the tab's Intent without starting it: the test opens it.
		TabHost host = (TabHost) tabs.findViewById(android.R.id.tabhost);
		host.setCurrentTabByTag(tabs.getString(R.string.tab_equipment));
		ShadowTabHost.ShadowTabSpec tab = Shadow.extract(shadowOf(host).getCurrentTabSpec());
		EquipmentListActivity equipment = AppStart.open(tab.getContentAsIntent());
		AppStart.click(equipment.getWindow().getDecorView(), "Socket");
		EquipControlPlugActivity plug = AppStart.open(shadowOf(equipment).getNextStartedActivity());
		assertTrue(AppStart.texts(plug).contains("Socket"));

		plug.findViewById(R.id.img_all_open).performClick();
		ShadowLooper.idleMainLooper();
		Equipment eq = (Equipment) ShadowCLib.deviceBySn(SN).info.objs[1];
		assertEquals(1, eq.key_count);
		assertEquals(101, eq.key[0].key_id);
		assertTrue(AppStart.popupTexts().contains(plug.getString(R.string.eq_learn_method_host)));
		// Learnt through the host: the host takes the remote's code and keeps it.
		ListView methods = AppStart.listIn(
				shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
		shadowOf(methods).clickFirstItemContainingText(plug.getString(R.string.eq_learn_method_host));
		EquipLearnActivity learn = AppStart.open(shadowOf(plug).getNextStartedActivity());
		learn.findViewById(R.id.btn_keylearn_start).performClick();
		ShadowLooper.idleMainLooper();
		learn.findViewById(R.id.btn_keylearn_save).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(eq.key[0].had_learned);
		assertEquals(learn.getString(R.string.eq_learn_info_save_ok), ShadowToast.getTextOfLatestToast());
		assertTrue(learn.isFinishing());
		plug.findViewById(R.id.img_all_close).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(2, eq.key_count);
		assertEquals(102, eq.key[1].key_id);
	}
}
