/*
 * Checks the member list of a health scale reached from its host's menu. It adds members through
 * the add screen and reads the result both from CLib.ClFamilyListGet on the host's handle and from
 * the page after a pause and resume. fillIn fills the whole form and saves it, and returns the add
 * page so the caller can see whether it finished. The last part goes from a member's row to its
 * chart list, then to the weighings, and deletes one through the long-press popup.
 */
package com.galmevo.kochem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.galmevo.airplug.HealthActivity;
import com.galmevo.airplug.HealthMemberAddActivity;
import com.ixnezo.clib.CLib;
import com.ixnezo.clib.HealthMemberInfo;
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

/**
 * Job 19: the family members of a health scale, opened from its host's menu; two members added on
 * the add screen join the list (a blank name is refused first); a member's weighings are listed and
 * one is deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class HealthTest {

	/**
	 * The serial of the host that carries the scale; its handle is passed to ClFamilyListGet.
	 */
	private static final long SN = 260000000003L;

	/** Opens the add screen from the list's add button and fills it in as the user types it. */
	private static HealthMemberAddActivity fillIn(Activity health, String name, int sex, String weight) {
		health.findViewById(R.id.img_custom_title_btn2).performClick();
		Intent add = shadowOf(health).getNextStartedActivity();
		// The started intent is checked to name the add screen before it is opened by hand.
		assertEquals(HealthMemberAddActivity.class.getName(), add.getComponent().getClassName());
		HealthMemberAddActivity page = AppStart.open(add);
		((TextView) page.findViewById(R.id.health_menber_name)).setText(name);
		((RadioGroup) page.findViewById(R.id.health_sex)).check(sex);
		((TextView) page.findViewById(R.id.health_year)).setText("1990");
		((TextView) page.findViewById(R.id.health_moth)).setText("5");
		((TextView) page.findViewById(R.id.health_menber_hight)).setText("170");
		((TextView) page.findViewById(R.id.health_menber_weight)).setText(weight);
		page.findViewById(R.id.btn_member_save).performClick();
		// Runs the work the save posts, so the toast and finishing state are settled when the page
		// is returned.
		ShadowLooper.idleMainLooper();
		return page;
	}

	@Test
	public void twoAddedMembersShowInTheList() {
		Activity main = AppStart.logInAndOpen(SN);
		ActivityController<HealthActivity> controller = Robolectric
				.buildActivity(HealthActivity.class, AppStart.menu(main, main.getString(R.string.health))).setup();
		HealthActivity health = controller.get();
		ShadowLooper.idleMainLooper();
		// The scale starts with a single member.
		assertTrue(AppStart.texts(health).contains("Members (1)"));

		HealthMemberAddActivity blank = fillIn(health, "", R.id.health_woman, "55");
		assertEquals(blank.getString(R.string.health_enter_name), ShadowToast.getTextOfLatestToast());
		assertFalse(blank.isFinishing());
		// A blank name leaves the page open and adds nothing: the family list still has one entry.
		assertEquals(1, CLib.ClFamilyListGet(ShadowCLib.deviceBySn(SN).info.handle).length);

		assertTrue(fillIn(health, "Lily", R.id.health_woman, "55").isFinishing());
		assertTrue(fillIn(health, "Tom", R.id.health_man, "72").isFinishing());
		// The latest toast is the second save's success message.
		assertEquals(health.getString(R.string.common_success), ShadowToast.getTextOfLatestToast());
		HealthMemberInfo[] members = CLib.ClFamilyListGet(ShadowCLib.deviceBySn(SN).info.handle);
		assertEquals(3, members.length);
		// The woman button is stored as sex 1 and the man button as 0; the typed weight is stored
		// tenfold, so "55" becomes 550 and "72" becomes 720.
		assertEquals(Arrays.asList("Lily", 1, 550), Arrays.asList(members[1].name, members[1].sex, members[1].weight));
		assertEquals(Arrays.asList("Tom", 0, 720), Arrays.asList(members[2].name, members[2].sex, members[2].weight));

		// Pausing and resuming makes the page reload, and its header count goes from 1 to 3.
		controller.pause().resume();
		ShadowLooper.idleMainLooper();
		assertTrue(AppStart.texts(health).contains("Members (3)"));
		ListView list = (ListView) health.findViewById(R.id.list);
		// Fills the ListView's rows so their texts can be read.
		shadowOf(list).populateItems();
		assertTrue(AppStart.texts(list).containsAll(Arrays.asList("Grandpa", "Lily", "Tom")));

		// A member's weight chart opens the weighings; one is deleted.
		AppStart.row(health, "Grandpa").performClick();
		Activity chart = AppStart.open(shadowOf(health).getNextStartedActivity());
		ListView charts = (ListView) chart.findViewById(R.id.listview_measure_page);
		shadowOf(charts).populateItems();
		// The first chart row's coordinates view opens the weighings page.
		charts.getChildAt(0).findViewById(R.id.list_style7_coordinates).performClick();
		Activity data = AppStart.open(shadowOf(chart).getNextStartedActivity());
		// Weighings are shown with two leading spaces and a kg suffix.
		assertTrue(AppStart.texts(data).containsAll(Arrays.asList("  70.5 kg", "  70.2 kg")));
		AppStart.row(data, "  70.5 kg").performLongClick();
		// Lets the popup from the long press show before its delete entry is clicked.
		AppStart.idle();
		AppStart.click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(),
				data.getString(R.string.health_del_data));
		assertTrue(AppStart.texts(data).contains("  70.2 kg"));
		assertFalse(AppStart.texts(data).contains("  70.5 kg"));
	}
}
