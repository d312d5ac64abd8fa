package com.galmevo.kochem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.galmevo.airplug.SceneEditActivity;
import com.galmevo.airplug.SceneListActivity;
import com.ixnezo.clib.CLib;
import com.ixnezo.clib.DevInfo;
import com.ixnezo.clib.ShadowCLib;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Job 15: the IR host's scenes; a new scene is saved and listed, a scene runs. */
@RunWith(RobolectricTestRunner.class)
public class ScenesTest {

	private static final long SN = 250000000002L;

	private static void clickText(View root, String text) {
		ArrayList<View> found = new ArrayList<View>();
		root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		assertTrue("no " + text, !found.isEmpty());
		View view = found.get(0);
		while (!view.isClickable())
			view = (View) view.getParent();
		view.performClick();
	}

	@Test
	public void newSceneIsSavedAndASceneRuns() {
		Activity tabs = EquipmentTest.logInAndOpen(SN);
		String sceneTab = tabs.getString(R.string.tab_scene);
		((TabHost) tabs.findViewById(android.R.id.tabhost)).setCurrentTabByTag(sceneTab);
		ActivityController<SceneListActivity> list = EquipmentTest.openTab(tabs, sceneTab);
		assertTrue(AppStart.texts(list.get()).contains("Home"));

		tabs.findViewById(R.id.img_custom_title_btn2).performClick();
		SceneEditActivity edit = AppStart.open(shadowOf(tabs).getNextStartedActivity());
		list.pause().stop();
		((EditText) edit.findViewById(R.id.edit_sceneedit_name)).setText("Movie");
		edit.findViewById(R.id.btn_sceneedit_save).performClick();
		ShadowLooper.idleMainLooper();

		DevInfo dev = ShadowCLib.deviceBySn(SN).info;
		assertEquals("Movie", dev.scenes[dev.scenes.length - 1].scene_name);
		assertEquals(edit.getString(R.string.scene_addok), ShadowToast.getTextOfLatestToast());
		assertTrue(edit.isFinishing());
		list.restart().resume();
		// The list reloads on the library's next report of the device.
		ShadowCLib.answer(CLib.UE_INFO_MODIFY, dev.handle, 0);
		ShadowLooper.idleMainLooper();
		assertTrue(AppStart.texts(list.get()).contains("Movie"));

		ListView rows = (ListView) list.get().findViewById(R.id.list);
		shadowOf(rows).populateItems();
		rows.getChildAt(0).findViewById(R.id.rel_list_defualt).performClick();
		clickText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(),
				list.get().getString(R.string.scene_exe_info_ok));
		ShadowLooper.idleMainLooper();
		assertTrue(dev.scenes[0].last_executed);
		assertEquals(list.get().getString(R.string.scene_execok), ShadowToast.getTextOfLatestToast());
		shadowOf(rows).populateItems();
		assertEquals(View.VISIBLE, rows.getChildAt(0).findViewById(R.id.img_item_choose).getVisibility());
	}
}
