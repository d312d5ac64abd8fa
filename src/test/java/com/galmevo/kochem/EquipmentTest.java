/*
 * Walks one user session through the equipment screens of an IR/RF host and checks each step
 * against the device state that ShadowCLib holds for that host. add and save drive the type list
 * and the edit page. openRow and menu reach an equipment's page or long-press menu while the
 * list's controller stays stopped between visits. The host's DevInfo is shared by every step: a
 * new equipment is read from the tail of its objs array, and a sent key from ShadowCLib.sentKey.
 * Counts and indices depend on the equipment added earlier, so the steps only pass in this order.
 */
package com.galmevo.kochem;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galmevo.airplug.EquipControlAirNewActivity;
import com.galmevo.airplug.EquipControlAirNewEditInfoActivity;
import com.galmevo.airplug.EquipControlCurtainActivity;
import com.galmevo.airplug.EquipControlCurtainRFActivity;
import com.galmevo.airplug.EquipControlIRCustomActivity;
import com.galmevo.airplug.EquipControlLightActivity;
import com.galmevo.airplug.EquipControlSLAlarmActivity;
import com.galmevo.airplug.EquipControlSceneControllerActivity;
import com.galmevo.airplug.EquipControlWiFiCustomActivity;
import com.galmevo.airplug.EquipEditActivity;
import com.galmevo.airplug.EquipLearnActivity;
import com.galmevo.airplug.EquipLightBrightnessControlActivity;
import com.galmevo.airplug.EquipSupportListActivity;
import com.galmevo.airplug.EquipmentListActivity;
import com.galmevo.airplug.IRTabActivity;
import com.ixnezo.clib.DevInfo;
import com.ixnezo.clib.Equipment;
import com.ixnezo.clib.ShadowCLib;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 14: the IR/RF host's equipment list; two new IR equipments are chosen, named and saved (the air
 * conditioner's heat key learnt as its page proposes); two RF ones are added and a key of each is
 * learnt and sent (the other one's renamed and deleted); the RF equipment the host reports is driven
 * on its pages (its lamp switched on), and a sound-light alarm is added and sounded.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class EquipmentTest {

	/**
	 * The host's serial, used both to log in and to look up its DevInfo through
	 * ShadowCLib.deviceBySn.
	 */
	private static final long SN = 250000000002L;

	private static void clickRow(ListView list, String text) {
		// A Robolectric ListView has no child rows until its shadow populates them; without this,
		// getChildCount would be 0 and every lookup would fail.
		shadowOf(list).populateItems();
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			// A row matches when any of its texts equals the wanted one; the click goes to its
			// rel_list_defualt view rather than to the row itself.
			if (AppStart.texts(row).contains(text)) {
				row.findViewById(R.id.rel_list_defualt).performClick();
				return;
			}
		}
		// Stops the test here when no row shows the text, instead of letting a later step fail for
		// an unclear reason.
		throw new AssertionError("no row " + text);
	}

	/** Picks the type on the add pages of the tab bar, names the equipment and saves it. */
	private static EquipEditActivity add(Activity tabs, String type, String name) {
		// Robolectric records started intents but does not launch them, so each page is opened by
		// hand from the intent its predecessor started.
		tabs.findViewById(R.id.img_custom_title_btn2).performClick();
		EquipSupportListActivity types = AppStart.open(shadowOf(tabs).getNextStartedActivity());
		clickRow((ListView) types.findViewById(R.id.list), type);
		EquipEditActivity edit = AppStart.open(shadowOf(types).getNextStartedActivity());
		// The edit page is returned because an empty name keeps it open: the caller can check its
		// toast and save it again with a name.
		save(edit, name);
		return edit;
	}

	private static void save(EquipEditActivity edit, String name) {
		((EditText) edit.findViewById(R.id.edit_equipedit_name)).setText(name);
		edit.findViewById(R.id.btn_equipedit_save).performClick();
		// Runs the work the save posts, so the toast and the page's finishing are in place before
		// the caller asserts.
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void newEquipmentIsSavedAndListed() {
		Activity tabs = AppStart.logInAndOpen(SN);
		assertTrue(tabs instanceof IRTabActivity);
		// A controller rather than the activity is kept, so the list can be stopped while other
		// pages are open and restarted to reload its rows.
		ActivityController<EquipmentListActivity> list = AppStart.openTab(tabs, tabs.getString(R.string.tab_equipment));
		assertTrue(AppStart.texts(list.get()).contains("TV"));
		list.pause().stop();
		String[] irTypes = tabs.getResources().getStringArray(R.array.equip_type_ir);
		// The live DevInfo of the host; pages change num_equipment and objs in place, so the
		// asserts read them directly.
		DevInfo dev = ShadowCLib.deviceBySn(SN).info;

		// The name left empty: the page asks for one and sends nothing.
		EquipEditActivity edit = add(tabs, irTypes[0], "");
		assertEquals(edit.getString(R.string.equip_input_name), ShadowToast.getTextOfLatestToast());
		// Still 4, the count the host started with: the blank name sent nothing.
		assertEquals(4, dev.num_equipment);
		// The same edit page is saved again, now with a name, and it finishes.
		save(edit, "Bedroom TV");
		assertEquals(edit.getString(R.string.equip_add_ok), ShadowToast.getTextOfLatestToast());
		assertTrue(edit.isFinishing());
		assertTrue(add(tabs, irTypes[2], "Hall air conditioner").isFinishing());

		// Two saves take the count from 4 to 6; the new equipments are the last two objs, in the
		// order they were added.
		assertEquals(6, dev.num_equipment);
		assertEquals("Bedroom TV", dev.objs[dev.num_objs - 2].name);
		assertEquals("Hall air conditioner", dev.objs[dev.num_objs - 1].name);
		// restart and resume, then idling, reloads the rows so the two new names appear.
		list.restart().resume();
		ShadowLooper.idleMainLooper();
		assertTrue(AppStart.texts(list.get()).containsAll(Arrays.asList("Bedroom TV", "Hall air conditioner")));

		// The list is stopped again before openRow, which begins by restarting it.
		list.pause().stop();
		// The air conditioner's heat row is learnt: the edit page proposes heat at 28°C, saved as it is.
		Equipment air = (Equipment) dev.objs[dev.num_objs - 1];
		EquipControlAirNewActivity airPage = AppStart.open(openRow(list, "Hall air conditioner"));
		AppStart.click(airPage.getWindow().getDecorView(), airPage.getString(R.string.eq_air_btn_hot));
		EquipLearnActivity airLearn = AppStart.open(shadowOf(airPage).getNextStartedActivity());
		// The learn page's title joins the eq_learn_title1 text with the proposed mode and
		// temperature, followed by a closing quote.
		assertEquals(airLearn.getString(R.string.eq_learn_title1) + "Heat28°C”", AppStart.title(airLearn));
		AppStart.click(airLearn, R.id.btn_keylearn_start);
		// Saving the learnt key opens the edit-info page, which proposes Heat at 28°C.
		EquipControlAirNewEditInfoActivity proposal = AppStart.open(AppStart.click(airLearn, R.id.btn_keylearn_save));
		assertEquals("Heat", AppStart.text(proposal, R.id.txt_desp_mod));
		assertEquals("28°C", AppStart.text(proposal, R.id.txt_desp_num));
		// The title button accepts the proposal unchanged; the first key then carries the stored
		// name asserted next.
		AppStart.click(proposal, R.id.img_custom_title_btn2);
		assertEquals("M2T28", air.key[0].name);
		// Reopened so that the heat row is redrawn from the saved key.
		airPage = AppStart.open(openRow(list, "Hall air conditioner"));
		assertTrue(AppStart.texts(AppStart.row(airPage, "Heat")).contains("28°C"));

		// The host has RF too: a curtain's open key is learnt at its first press, then sent.
		String[] rfTypes = tabs.getResources().getStringArray(R.array.equip_type_wifi);
		add(tabs, rfTypes[2], "Hall curtain");
		Equipment curtain = (Equipment) dev.objs[dev.num_objs - 1];
		assertEquals(100, curtain.dev_type);
		EquipControlCurtainActivity page = AppStart.open(openRow(list, "Hall curtain"));
		// The first press of an unlearnt key starts learning, and learnThroughHost completes it.
		// The second press sends: sentKey holds the curtain's handle and key 1.
		AppStart.click(page, R.id.RelativeLayout_curtain_open);
		AppStart.learnThroughHost(page);
		assertTrue(curtain.key[0].had_learned);
		AppStart.click(page, R.id.RelativeLayout_curtain_open);
		assertArrayEquals(new int[] { curtain.handle, 1 }, ShadowCLib.sentKey);

		// Other RF equipment: the user names a key, learns it at its first press, then sends it.
		add(tabs, rfTypes[3], "Fan");
		Equipment fan = (Equipment) dev.objs[dev.num_objs - 1];
		EquipControlWiFiCustomActivity custom = AppStart.open(openRow(list, "Fan"));
		AppStart.click(custom, R.id.img_custom_title_btn2);
		// The key-name popup is the application's latest popup window; its content view holds the
		// name field and the OK button.
		View name = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		AppStart.editText(name).setText("Speed");
		AppStart.click(name, custom.getString(R.string.common_ok));
		AppStart.click(custom.getWindow().getDecorView(), "Speed");
		AppStart.learnThroughHost(custom);
		AppStart.click(custom.getWindow().getDecorView(), "Speed");
		// The fan's key id is read from its first key rather than fixed, since the page assigns it
		// when the key is named.
		assertArrayEquals(new int[] { fan.handle, fan.key[0].key_id }, ShadowCLib.sentKey);
		// Back on its page, the key is renamed, then deleted.
		custom = AppStart.open(openRow(list, "Fan"));
		AppStart.click(menu(custom.getWindow().getDecorView(), "Speed"), custom.getString(R.string.eq_key_action_rename));
		View rename = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		AppStart.editText(rename).setText("Fan speed");
		AppStart.click(rename, custom.getString(R.string.common_ok));
		assertTrue(AppStart.texts(custom).contains("Fan speed"));
		AppStart.click(menu(custom.getWindow().getDecorView(), "Fan speed"), custom.getString(R.string.eq_key_action_del));
		// Deleting the only key leaves key_count at 0, an empty grid and the no-key toast.
		assertEquals(0, fan.key_count);
		assertEquals(0, ((GridView) custom.findViewById(R.id.GridView)).getCount());
		assertEquals(custom.getString(R.string.eq_no_key), ShadowToast.getTextOfLatestToast());

		// The RF curtain the host reports runs open: the halves slide over its full stroke (20 s).
		Equipment rfCurtain = (Equipment) dev.objs[2];
		EquipControlCurtainRFActivity rf = AppStart.open(openRow(list, "Bedroom curtain"));
		assertTrue(AppStart.texts(rf).containsAll(Arrays.asList(rf.getString(R.string.eq_curtain_btn_open),
				rf.getString(R.string.eq_curtain_btn_stop), rf.getString(R.string.eq_curtain_btn_close))));
		AppStart.click(rf, R.id.RelativeLayout_curtain_open);
		// After open, group_state is 100 and the left curtain half animates for 20000 ms, the full
		// stroke.
		assertEquals(100, rfCurtain.group_state);
		assertEquals(20000, rf.findViewById(R.id.imageView_curtain_left).getAnimation().getDuration());

		// Its dimming lamp is set to repeat the host's signal, then its brightness is turned up.
		Equipment dimmer = (Equipment) dev.objs[3];
		// The reporter and brightness actions live in the list's long-press menu, so the list
		// itself is brought back.
		list.restart().resume();
		ShadowLooper.idleMainLooper();
		AppStart.click(menu(list.get().getWindow().getDecorView(), "Dimming lamp"), tabs.getString(R.string.equip_set_reporter));
		assertTrue(dimmer.rf_repeater_on);
		assertTrue(AppStart.texts(AppStart.row(list.get(), "Dimming lamp")).contains(tabs.getString(R.string.equip_is_reporter)));
		AppStart.click(menu(list.get().getWindow().getDecorView(), "Dimming lamp"), tabs.getString(R.string.equip_brightness_control));
		EquipLightBrightnessControlActivity brightness = AppStart.open(shadowOf(list.get()).getNextStartedActivity());
		// The list is stopped again so openRow can restart it later.
		list.pause().stop();
		SeekBar bar = (SeekBar) brightness.findViewById(R.id.SeekBar_light_brightness);
		assertEquals(50, bar.getProgress());
		bar.setProgress(80);
		// setProgress does not call onStopTrackingTouch, so the listener is called directly; the
		// released value of 80 is then stored as the lamp's brightness.
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
		assertEquals(80, dimmer.db_dimming_lamp_value);
		// On its page the switch key of its group is learnt at its first press, then turns it on:
		// the list's icon shows it on.
		EquipControlLightActivity lamp = AppStart.open(openRow(list, "Dimming lamp"));
		AppStart.click(lamp.getWindow().getDecorView(), "1 Light switch");
		AppStart.learnThroughHost(lamp);
		// Reopened after learning; the second press of the same key turns the lamp on, and
		// setRFLampImg then picks the on drawable.
		lamp = AppStart.open(openRow(list, "Dimming lamp"));
		AppStart.click(lamp.getWindow().getDecorView(), "1 Light switch");
		assertEquals(R.drawable.eq_light_rf_color_on, Equipment.setRFLampImg(dimmer));

		// Its scene controller's key is learnt through the host (shown learnt), then sent.
		Equipment panel = (Equipment) dev.objs[4];
		EquipControlSceneControllerActivity scenes = AppStart.open(openRow(list, "Scene panel"));
		AppStart.click(scenes.getWindow().getDecorView(), "Scene 1");
		// The scene key opens the learn page directly, unlike the other pages, which learn through
		// learnThroughHost.
		EquipLearnActivity learn = AppStart.open(shadowOf(scenes).getNextStartedActivity());
		AppStart.click(learn, R.id.btn_keylearn_start);
		AppStart.click(learn, R.id.btn_keylearn_save);
		scenes = AppStart.open(openRow(list, "Scene panel"));
		TextView sceneKey = (TextView) AppStart.find(scenes.getWindow().getDecorView(), "Scene 1");
		// A learnt scene key is drawn in main_color after the page is reopened.
		assertEquals(scenes.getColor(R.color.main_color), sceneKey.getCurrentTextColor());
		AppStart.click(scenes.getWindow().getDecorView(), "Scene 1");
		assertArrayEquals(new int[] { panel.handle, 1 }, ShadowCLib.sentKey);

		// A sound-light alarm comes with its keys: one is learnt at its first press, then sent.
		add(tabs, tabs.getString(R.string.equip_type_alarm_sl), "Hall alarm");
		Equipment alarm = (Equipment) dev.objs[dev.num_objs - 1];
		EquipControlSLAlarmActivity sl = AppStart.open(openRow(list, "Hall alarm"));
		AppStart.click(sl.getWindow().getDecorView(), "Alarm on");
		AppStart.learnThroughHost(sl);
		AppStart.click(sl.getWindow().getDecorView(), "Alarm on");
		assertArrayEquals(new int[] { alarm.handle, 1 }, ShadowCLib.sentKey);

		// Other IR equipment: the user adds a key, then deletes it; its grid no longer shows it.
		add(tabs, irTypes[3], "Projector");
		EquipControlIRCustomActivity ir = AppStart.open(openRow(list, "Projector"));
		// The title button opens a popup that names a new key; OK adds it to the grid, and the
		// long-press menu deletes it again.
		AppStart.click(ir, R.id.img_custom_title_btn2);
		View key = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		AppStart.editText(key).setText("Input");
		AppStart.click(key, ir.getString(R.string.common_ok));
		AppStart.click(menu(ir.getWindow().getDecorView(), "Input"), ir.getString(R.string.eq_key_action_del));
		assertEquals(0, ((GridView) ir.findViewById(R.id.GridView)).getCount());
	}

	/** Long-presses what shows the text and returns the menu it opens. */
	private static View menu(View root, String text) {
		// The text's own view may not take long presses, so the loop climbs to the first ancestor
		// that does.
		View view = AppStart.find(root, text);
		while (!view.isLongClickable())
			view = (View) view.getParent();
		view.performLongClick();
		// Lets the popup show, so the latest popup window is the menu this press opened.
		AppStart.idle();
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/** Back on the list (which stops again while the page is open), opens the equipment's page. */
	private static Intent openRow(ActivityController<EquipmentListActivity> list, String name) {
		// Restarted and idled so the list is reloaded and shows any equipment added since its last
		// visit.
		list.restart().resume();
		ShadowLooper.idleMainLooper();
		Intent page = AppStart.openRow(list.get(), name);
		// Every call leaves the list stopped, matching the restart that each visit begins with.
		list.pause().stop();
		return page;
	}
}
