/*
 * Opens air plug 240000000003 from the device list and reaches its socket page through the more
 * menu of its page. The test follows the remote code id in the shadow's AirPlug, which starts with
 * codes 101 (in use) and 102. The shadow posts its answers to the main looper, so the test idles
 * the looper before checking what they bring.
 */
package com.galmevo.kochem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.galmevo.airplug.SmartSocketEditInfoActivity;
import com.galmevo.airplug.SmartSocketMatchActivity;
import com.ixnezo.clib.AirPlug;
import com.ixnezo.clib.ShadowCLib;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Job 12: an air plug's remote code, switched on its socket page and matched again. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class SmartSocketTest {

	private static final long SN = 240000000003L;

	@Test
	public void aCodeChosenOnTheSocketPageAndAMatchReachTheAirPlug() {
		Activity list = AppStart.list(SN);
		Activity tabs = AppStart.open(AppStart.openRow(list, "Code air plug"));
		tabs.findViewById(R.id.img_custom_title_btn1).performClick();
		ShadowLooper.idleMainLooper();
		AppStart.click(tabs.findViewById(R.id.ListView_main_page_more_menu),
				tabs.getString(R.string.v3_list_long_changmatch));
		SmartSocketEditInfoActivity socket = AppStart.open(shadowOf(tabs).getNextStartedActivity());
		// This is the same AirPlug object the shadow changes, so it can be read after each step
		// without fetching it again.
		AirPlug state = ShadowCLib.deviceBySn(SN).info.airPlug;
		ListView codes = (ListView) socket.findViewById(R.id.list_match_code);
		// There is one row per known code: 101 and 102.
		assertEquals(2, codes.getAdapter().getCount());

		AppStart.click(codes, socket.getString(R.string.code_info_id) + 102);
		AppStart.click(ShadowDialog.getLatestDialog(), socket.getString(R.string.common_ok));
		// Runs the posted SAE_CODE_MATCH_OK and UE_INFO_MODIFY, which bring the toast and the
		// row's mark.
		ShadowLooper.idleMainLooper();
		assertEquals(102, state.current_code_id);
		assertEquals(socket.getString(R.string.match_success_title), ShadowToast.getTextOfLatestToast());
		// Row 1 is code 102, now shown as the chosen one.
		assertEquals(View.VISIBLE, codes.getChildAt(1).findViewById(R.id.imgv_selected).getVisibility());

		socket.findViewById(R.id.btn_otherway_match).performClick();
		SmartSocketMatchActivity match = AppStart.open(shadowOf(socket).getNextStartedActivity());
		// ClStartCodeMatch appends code 103 and makes it current at once, before its answers run.
		assertEquals(103, state.current_code_id);
		assertTrue(AppStart.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
				.contains(match.getString(R.string.match_success)));
	}
}
