package com.galmevo.kochem;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;

import com.galmevo.airplug.AreaActivity;
import com.galmevo.airplug.AreaEditActivity;
import com.ixnezo.clib.Area;
import com.ixnezo.clib.DevInfo;
import com.ixnezo.clib.ShadowCLib;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Job 16: the IR host's areas; a new area with the TV in it is saved and listed. */
@RunWith(RobolectricTestRunner.class)
public class AreasTest {

	private static final long SN = 250000000002L;

	@Test
	public void newAreaWithTheTvIsSavedAndListed() {
		Activity tabs = EquipmentTest.logInAndOpen(SN);
		String areaTab = tabs.getString(R.string.tab_area);
		((TabHost) tabs.findViewById(android.R.id.tabhost)).setCurrentTabByTag(areaTab);
		ActivityController<AreaActivity> list = EquipmentTest.openTab(tabs, areaTab);
		assertTrue(AppStart.texts(list.get()).contains("Hall(0)"));

		tabs.findViewById(R.id.img_custom_title_btn2).performClick();
		AreaEditActivity edit = AppStart.open(shadowOf(tabs).getNextStartedActivity());
		list.pause().stop();
		((EditText) edit.findViewById(R.id.edit_areaedit_name)).setText("Kitchen");
		ListView items = (ListView) edit.findViewById(R.id.listview_areaedit_list);
		shadowOf(items).populateItems();
		for (int i = 0; i < items.getChildCount(); i++)
			if (AppStart.texts(items.getChildAt(i)).contains("TV"))
				items.getChildAt(i).findViewById(R.id.check_box).performClick();
		edit.findViewById(R.id.btn_areaedit_save).performClick();
		ShadowLooper.idleMainLooper();

		DevInfo dev = ShadowCLib.deviceBySn(SN).info;
		Area kitchen = dev.areas[dev.areas.length - 1];
		assertEquals("Kitchen", kitchen.area_name);
		assertArrayEquals(new int[] { dev.objs[dev.idx_equipment].handle }, kitchen.items);
		assertEquals(edit.getString(R.string.common_success), ShadowToast.getTextOfLatestToast());
		assertTrue(edit.isFinishing());
		list.restart().resume();
		ShadowLooper.idleMainLooper();
		assertTrue(AppStart.texts(list.get()).contains("Kitchen(1)"));
	}
}
