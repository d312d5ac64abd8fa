/*
 * Follows the bind flow from the host's main screen. The menu entry leads to the tip page and its
 * apply key to the apply page, where an empty name gives a toast and leaves the library's bound
 * list null; a named apply moves on to the bind tabs. The requests tab is accepted twice, each
 * time on row 0, because every accept removes a row and the next request moves up. Afterwards the
 * bound list in CLib holds this phone first and then the two guests in the order they were
 * accepted, the request list is null, and the bound tab shows all three names.
 */
package com.galmevo.kochem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.galmevo.airplug.BindPhoneApplytActivity;
import com.galmevo.airplug.BindPhoneTabActivity;
import com.galmevo.airplug.BindPhoneTipActivity;
import com.ixnezo.clib.BindPhoneItem;
import com.ixnezo.clib.CLib;
import com.ixnezo.clib.ShadowCLib;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 18: a host's page binds this phone (a blank name is refused), then the bind tabs accept the
 * two phones asking to bind, which join the bound list.
 */
@RunWith(RobolectricTestRunner.class)
public class BindPhoneTest {

	private static final long SN = 260000000002L;

	/**
	 * Looks the list up and lays out its rows again on every call, so after each accept the rows
	 * reflect the adapter's current contents.
	 */
	private static ListView list(Activity page) {
		ListView list = (ListView) page.findViewById(R.id.list);
		shadowOf(list).populateItems();
		return list;
	}

	@Test
	public void thisPhoneBindsAndAcceptsTwoRequests() {
		Activity main = AppStart.logInAndOpen(SN);
		Intent tip = AppStart.menu(main, main.getString(R.string.more_secrety));
		assertEquals(BindPhoneTipActivity.class.getName(), tip.getComponent().getClassName());
		Activity tipPage = AppStart.open(tip);
		tipPage.findViewById(R.id.button_apply).performClick();
		BindPhoneApplytActivity apply = AppStart.open(shadowOf(tipPage).getNextStartedActivity());
		apply.findViewById(R.id.button_apply).performClick();
		assertEquals(apply.getString(R.string.common_null_name), ShadowToast.getTextOfLatestToast());
		int handle = ShadowCLib.deviceBySn(SN).info.handle;
		// A null items array, not an empty one, marks that nothing is bound yet.
		assertNull(CLib.ClUserGetBindPhoneList(handle).items);

		((EditText) apply.findViewById(R.id.editText_ph_name)).setText("My phone");
		apply.findViewById(R.id.button_apply).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(apply.getString(R.string.bind_succe), ShadowToast.getTextOfLatestToast());
		Intent tabsIntent = shadowOf(apply).getNextStartedActivity();
		assertEquals(BindPhoneTabActivity.class.getName(), tabsIntent.getComponent().getClassName());

		Activity tabs = AppStart.open(tabsIntent);
		Activity requests = AppStart.openTab(tabs, tabs.getString(R.string.bind_phone_apply)).get();
		assertTrue(AppStart.texts(list(requests)).containsAll(Arrays.asList("Guest phone", "Kid phone")));
		for (int i = 0; i < 2; i++) {
			// Row 0 is clicked each time, since accepting a request drops it and moves the next
			// one to the top.
			list(requests).getChildAt(0).findViewById(R.id.btn_defaut_butt).performClick();
			ShadowLooper.idleMainLooper();
			assertEquals(requests.getString(R.string.common_success), ShadowToast.getTextOfLatestToast());
		}
		List<String> bound = new ArrayList<String>();
		for (BindPhoneItem item : CLib.ClUserGetBindPhoneList(handle).items)
			bound.add(item.bind_name);
		assertEquals(Arrays.asList("My phone", "Guest phone", "Kid phone"), bound);
		assertNull(CLib.ClUserGetBindPhoneRequestList(handle).items);
		// Once both requests are accepted, the shown list must be empty as well as the library's
		// request list.
		assertEquals(0, list(requests).getAdapter().getCount());

		Activity phones = AppStart.openTab(tabs, tabs.getString(R.string.bind_list)).get();
		assertEquals(3, list(phones).getAdapter().getCount());
		// The bound tab must list the same three names that the library holds.
		assertTrue(AppStart.texts(list(phones)).containsAll(bound));
	}
}
