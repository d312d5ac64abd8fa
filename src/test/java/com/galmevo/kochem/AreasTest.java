/*
 * Walks the IR host's area tab. The list first shows Hall with nothing in it; two areas are then
 * created through the edit page that the tab bar's add key opens, and the test checks the device
 * record in ShadowCLib, the list's labels and the area's own page. Labels take the form
 * name(count), so after the TV is ticked the kitchen reads "Kitchen(1)". The list's controller is
 * paused and stopped while the edit pages run, then restarted and resumed so it rebuilds from the
 * updated areas. New areas are expected at the end of dev.areas, at indices before and before + 1.
 */
package com.galmevo.kochem;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;

import com.galmevo.airplug.AreaActivity;
import com.galmevo.airplug.AreaDeviceActivity;
import com.galmevo.airplug.AreaEditActivity;
import com.ixnezo.clib.Area;
import com.ixnezo.clib.DevInfo;
import com.ixnezo.clib.ShadowCLib;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 16: the IR host's areas; two new areas, one with the TV in it, are saved and listed, and an
 * area's page shows what is in it.
 */
@RunWith(RobolectricTestRunner.class)
public class AreasTest {

	private static final long SN = 250000000002L;

	/** Opens the new area page from the tab bar's add key. */
	private static AreaEditActivity newArea(Activity tabs) {
		tabs.findViewById(R.id.img_custom_title_btn2).performClick();
		// getNextStartedActivity takes the intent that the add key's click started, and that
		// intent is what builds the edit page.
		return AppStart.open(shadowOf(tabs).getNextStartedActivity());
	}

	@Test
	public void newAreasAreSavedAndListed() {
		Activity tabs = AppStart.logInAndOpen(SN);
		String areaTab = tabs.getString(R.string.tab_area);
		((TabHost) tabs.findViewById(android.R.id.tabhost)).setCurrentTabByTag(areaTab);
		ActivityController<AreaActivity> list = AppStart.openTab(tabs, areaTab);
		assertTrue(AppStart.texts(list.get()).contains("Hall(0)"));

		AreaEditActivity edit = newArea(tabs);
		// The list is taken off screen while the edits run; restart().resume() at the end brings
		// it back so it must show the new areas.
		list.pause().stop();
		DevInfo dev = ShadowCLib.deviceBySn(SN).info;
		// The starting count is recorded, so the checks hold whatever areas the host already has,
		// Hall among them.
		int before = dev.areas.length;
		// A name of blanks only: the page asks for a name and sends nothing.
		((EditText) edit.findViewById(R.id.edit_areaedit_name)).setText("  ");
		edit.findViewById(R.id.btn_areaedit_save).performClick();
		assertEquals(edit.getString(R.string.area_null_name), ShadowToast.getTextOfLatestToast());
		// A name of blanks must leave the area count as it was.
		assertEquals(before, dev.areas.length);
		((EditText) edit.findViewById(R.id.edit_areaedit_name)).setText("Kitchen");
		ListView items = (ListView) edit.findViewById(R.id.listview_areaedit_list);
		// populateItems lays out the rows, so getChildAt can reach the row whose texts include
		// "TV"; only that row's check box is ticked.
		shadowOf(items).populateItems();
		for (int i = 0; i < items.getChildCount(); i++)
			if (AppStart.texts(items.getChildAt(i)).contains("TV"))
				items.getChildAt(i).findViewById(R.id.check_box).performClick();
		edit.findViewById(R.id.btn_areaedit_save).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(edit.getString(R.string.common_success), ShadowToast.getTextOfLatestToast());
		assertTrue(edit.isFinishing());
		AreaEditActivity bedroom = newArea(tabs);
		((EditText) bedroom.findViewById(R.id.edit_areaedit_name)).setText("Bedroom");
		bedroom.findViewById(R.id.btn_areaedit_save).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(bedroom.isFinishing());

		assertEquals(before + 2, dev.areas.length);
		Area kitchen = dev.areas[before];
		assertEquals("Kitchen", kitchen.area_name);
		// The kitchen's items must be exactly the handle of the object at dev.idx_equipment, the
		// one ticked as TV.
		assertArrayEquals(new int[] { dev.objs[dev.idx_equipment].handle }, kitchen.items);
		assertEquals("Bedroom", dev.areas[before + 1].area_name);
		list.restart().resume();
		ShadowLooper.idleMainLooper();
		assertTrue(AppStart.texts(list.get()).containsAll(Arrays.asList("Kitchen(1)", "Bedroom(0)")));

		// The kitchen's page lists what is in it.
		ListView rows = (ListView) list.get().findViewById(R.id.list);
		shadowOf(rows).populateItems();
		// The kitchen's row is taken at index before, its place in dev.areas, so the list is
		// expected in the same order as the array.
		rows.getChildAt(before).findViewById(R.id.rel_list_defualt).performClick();
		AreaDeviceActivity kitchenPage = AppStart.open(shadowOf(list.get()).getNextStartedActivity());
		ListView inKitchen = (ListView) kitchenPage.findViewById(R.id.list);
		shadowOf(inKitchen).populateItems();
		// The area page's texts are expected to be its title followed by the single TV row.
		assertEquals(Arrays.asList("Area devices", "TV"), AppStart.texts(kitchenPage));
	}
}
