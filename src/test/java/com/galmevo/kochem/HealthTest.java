package com.galmevo.kochem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.galmevo.airplug.HealthActivity;
import com.galmevo.airplug.HealthMemberAddActivity;
import com.ixnezo.clib.CLib;
import com.ixnezo.clib.HealthMemberInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Job 19: the family members of a health scale; a member added on the add screen joins the list. */
@RunWith(RobolectricTestRunner.class)
public class HealthTest {

	private static final long SN = 260000000003L;

	@Test
	public void anAddedMemberShowsInTheList() {
		int handle = SecurityAlarmTest.logIn(SN);
		Intent it = new Intent(RuntimeEnvironment.getApplication(), HealthActivity.class);
		it.putExtra("handle", handle);
		ActivityController<HealthActivity> controller = Robolectric.buildActivity(HealthActivity.class, it).setup();
		HealthActivity health = controller.get();
		ShadowLooper.idleMainLooper();
		assertTrue(AppStart.texts(health).contains("Members (1)"));

		health.findViewById(R.id.img_custom_title_btn2).performClick();
		Intent add = shadowOf(health).getNextStartedActivity();
		assertEquals(HealthMemberAddActivity.class.getName(), add.getComponent().getClassName());
		HealthMemberAddActivity page = AppStart.open(add);
		((TextView) page.findViewById(R.id.health_menber_name)).setText("Lily");
		((RadioGroup) page.findViewById(R.id.health_sex)).check(R.id.health_woman);
		((TextView) page.findViewById(R.id.health_year)).setText("1990");
		((TextView) page.findViewById(R.id.health_moth)).setText("5");
		((TextView) page.findViewById(R.id.health_menber_hight)).setText("165");
		((TextView) page.findViewById(R.id.health_menber_weight)).setText("55");
		page.findViewById(R.id.btn_member_save).performClick();
		ShadowLooper.idleMainLooper();

		HealthMemberInfo[] members = CLib.ClFamilyListGet(handle);
		assertEquals(2, members.length);
		assertEquals("Lily", members[1].name);
		assertEquals(550, members[1].weight);
		assertEquals(page.getString(R.string.common_success), ShadowToast.getTextOfLatestToast());
		assertTrue(page.isFinishing());

		controller.pause().resume();
		ShadowLooper.idleMainLooper();
		assertTrue(AppStart.texts(health).contains("Members (2)"));
		ListView list = (ListView) health.findViewById(R.id.list);
		shadowOf(list).populateItems();
		assertTrue(AppStart.texts(list).contains("Lily"));
	}
}
