package com.galmevo.kochem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.galmevo.airplug.BindPhoneApplyListActivity;
import com.galmevo.airplug.BindPhoneListActivity;
import com.ixnezo.clib.BindPhone;
import com.ixnezo.clib.CLib;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 18: a bound host's phones; accepting a phone's request binds it and moves it to the bound
 * list. The tabs of BindPhoneTabActivity are opened with the extras it gives them.
 */
@RunWith(RobolectricTestRunner.class)
public class BindPhoneTest {

	private static final long SN = 260000000002L;

	private static <T extends Activity> T openTab(Class<T> cls, int handle) {
		Intent it = new Intent(RuntimeEnvironment.getApplication(), cls);
		it.putExtra("handle", handle);
		it.putExtra("ShowTitle", false);
		return AppStart.open(it);
	}

	private static ListView list(Activity page) {
		ListView list = (ListView) page.findViewById(R.id.list);
		shadowOf(list).populateItems();
		return list;
	}

	@Test
	public void acceptingARequestBindsThePhone() {
		int handle = SecurityAlarmTest.logIn(SN);
		BindPhoneApplyListActivity apply = openTab(BindPhoneApplyListActivity.class, handle);
		ListView requests = list(apply);
		assertTrue(AppStart.texts(requests).contains("Guest phone"));

		requests.getChildAt(0).findViewById(R.id.btn_defaut_butt).performClick();
		ShadowLooper.idleMainLooper();
		BindPhone bound = CLib.ClUserGetBindPhoneList(handle);
		assertEquals(2, bound.items.length);
		assertEquals("Guest phone", bound.items[1].bind_name);
		assertNull(CLib.ClUserGetBindPhoneRequestList(handle).items);
		assertEquals(apply.getString(R.string.common_success), ShadowToast.getTextOfLatestToast());
		assertEquals(0, requests.getAdapter().getCount());

		BindPhoneListActivity phones = openTab(BindPhoneListActivity.class, handle);
		assertEquals(2, list(phones).getAdapter().getCount());
		assertTrue(AppStart.texts(list(phones)).contains("Guest phone"));
	}
}
