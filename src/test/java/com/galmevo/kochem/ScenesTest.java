/*
 * Covers the scenes of an IR host: the scene tab lists the scenes, an empty name is refused, two
 * named scenes are saved and appended, a scene runs, and a timer is added through the scene's
 * editor. The assertions read the DevInfo record from ShadowCLib, which the pages change through
 * the library. The list is paused and stopped while other pages are on top and resumed afterwards,
 * and it shows the new scenes only after ShadowCLib reports the device changed.
 */
package com.galmevo.kochem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;

import com.galmevo.airplug.SceneAddTimerActivity;
import com.galmevo.airplug.SceneEditActivity;
import com.galmevo.airplug.SceneEventActivity;
import com.galmevo.airplug.SceneListActivity;
import com.galmevo.airplug.SceneTimerListActivity;
import com.ixnezo.clib.CLib;
import com.ixnezo.clib.DevInfo;
import com.ixnezo.clib.Equipment;
import com.ixnezo.clib.ShadowCLib;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Job 15: the IR host's scenes; two new scenes are saved and listed, a scene runs and gets a timer. */
@RunWith(RobolectricTestRunner.class)
public class ScenesTest {

	/**
	 * The serial of the IR host record in ShadowCLib.
	 */
	private static final long SN = 250000000002L;

	/** Opens the new scene page from the tab bar's add key. */
	private static SceneEditActivity newScene(Activity tabs) {
		// The title's second button is the add key; the page it starts is opened and returned.
		tabs.findViewById(R.id.img_custom_title_btn2).performClick();
		return AppStart.open(shadowOf(tabs).getNextStartedActivity());
	}

	private static void save(SceneEditActivity edit, String name) {
		((EditText) edit.findViewById(R.id.edit_sceneedit_name)).setText(name);
		edit.findViewById(R.id.btn_sceneedit_save).performClick();
		// Idles so the save's posted work, its toast and the finish have run before the caller
		// checks them.
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void newSceneIsSavedAndASceneRuns() {
		Activity tabs = AppStart.logInAndOpen(SN);
		String sceneTab = tabs.getString(R.string.tab_scene);
		((TabHost) tabs.findViewById(android.R.id.tabhost)).setCurrentTabByTag(sceneTab);
		ActivityController<SceneListActivity> list = AppStart.openTab(tabs, sceneTab);
		assertTrue(AppStart.texts(list.get()).contains("Home"));

		DevInfo dev = ShadowCLib.deviceBySn(SN).info;
		// The count before the test, so the new scenes can be found at positions before and before
		// + 1.
		int before = dev.scenes.length;
		SceneEditActivity edit = newScene(tabs);
		// The list goes to the background while the editor is in front, as it would on a device.
		list.pause().stop();
		// The name left empty: the page asks for one and sends nothing.
		save(edit, "");
		assertEquals(edit.getString(R.string.sceneedit_noname_info), ShadowToast.getTextOfLatestToast());
		// With the empty name the scene count is unchanged: nothing reached the library.
		assertEquals(before, dev.scenes.length);
		save(edit, "Movie");
		assertEquals(edit.getString(R.string.scene_addok), ShadowToast.getTextOfLatestToast());
		assertTrue(edit.isFinishing());
		SceneEditActivity night = newScene(tabs);
		save(night, "Night");
		assertTrue(night.isFinishing());

		// New scenes are appended in the order they were saved.
		assertEquals(before + 2, dev.scenes.length);
		assertEquals("Movie", dev.scenes[before].scene_name);
		assertEquals("Night", dev.scenes[before + 1].scene_name);
		list.restart().resume();
		// The list reloads on the library's next report of the device.
		ShadowCLib.answer(CLib.UE_INFO_MODIFY, dev.handle, 0);
		ShadowLooper.idleMainLooper();
		assertTrue(AppStart.texts(list.get()).containsAll(Arrays.asList("Movie", "Night")));

		ListView rows = (ListView) list.get().findViewById(R.id.list);
		// populateItems creates the rows, so getChildAt can reach them.
		shadowOf(rows).populateItems();
		rows.getChildAt(0).findViewById(R.id.rel_list_defualt).performClick();
		// The first row's tap shows a popup, and its confirm key runs the scene.
		AppStart.click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(),
				list.get().getString(R.string.scene_exe_info_ok));
		ShadowLooper.idleMainLooper();
		assertTrue(dev.scenes[0].last_executed);
		assertEquals(list.get().getString(R.string.scene_execok), ShadowToast.getTextOfLatestToast());
		shadowOf(rows).populateItems();
		// The rows are built again, and the run scene's row now shows its tick mark.
		assertEquals(View.VISIBLE, rows.getChildAt(0).findViewById(R.id.img_item_choose).getVisibility());

		// A timer for that scene: its menu's edit entry, the editor's timer key, the timers' add key.
		rows.getChildAt(0).findViewById(R.id.rel_list_defualt).performLongClick();
		ListView menu = AppStart.listIn(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
		shadowOf(menu).clickFirstItemContainingText(list.get().getString(R.string.scene_action_edit));
		SceneEditActivity home = AppStart.open(shadowOf(list.get()).getNextStartedActivity());
		// Editing Home's event, the user picks the (learned) dimming lamp, leaves the app and comes
		// back: the lamp is still the picked device.
		((Equipment) dev.objs[3]).has_learned = true;
		ListView events = (ListView) home.findViewById(R.id.listview_sceneedit_list);
		shadowOf(events).populateItems();
		events.getChildAt(0).findViewById(R.id.rel_list_defualt).performClick();
		ActivityController<SceneEventActivity> event = Robolectric.buildActivity(SceneEventActivity.class,
				shadowOf(home).getNextStartedActivity()).setup();
		event.get().findViewById(R.id.rel_spinner).performClick();
		ListView devices = AppStart.listIn(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
		shadowOf(devices).populateItems();
		AppStart.click(devices, "Dimming lamp");
		// A full stop and restart, as when the user leaves the app and comes back, must not lose
		// the picked device.
		event.pause().stop().restart().start().resume();
		assertEquals("Dimming lamp", AppStart.text(event.get(), R.id.txt_choosed_dev));
		home.findViewById(R.id.img_custom_title_btn2).performClick();
		SceneTimerListActivity timers = AppStart.open(shadowOf(home).getNextStartedActivity());
		timers.findViewById(R.id.img_custom_title_btn2).performClick();
		SceneAddTimerActivity timer = AppStart.open(shadowOf(timers).getNextStartedActivity());
		// Saved with the page's defaults; the first scene then holds exactly one timer.
		timer.findViewById(R.id.btn_sceneedit_save).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(1, dev.scenes[0].timer.length);
		assertEquals(timer.getString(R.string.common_success), ShadowToast.getTextOfLatestToast());
		assertTrue(timer.isFinishing());
	}
}
