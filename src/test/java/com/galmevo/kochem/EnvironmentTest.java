/*
 * Logs in with the host, checks the menu's host item, then opens the equipment page by hand
 * because the main page starts it through a LocalActivityManager. The weather summary there opens
 * the weather page, and from that page the location page, where Guangzhou is picked. The weather
 * page's controller is kept so that it can be paused and stopped while the location page runs and
 * then brought back. The city view read before the change is checked again afterwards, which shows
 * that the page updated its views when it resumed.
 */
package com.galmevo.kochem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.galmevo.airplug.DevInfoActivity;
import com.galmevo.airplug.EnvironmentInfo;
import com.galmevo.airplug.EnvironmentLocation;
import com.galmevo.airplug.EquipmentListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 21: the host's page shows the weather of the user's city; it opens the weather page, where
 * another city is picked.
 */
@RunWith(RobolectricTestRunner.class)
public class EnvironmentTest {

	static final long HOST = 270000000004L;

	@Test
	public void weatherShowsAndAnotherCityIsPicked() {
		Activity main = AppStart.logInAndOpen(HOST);
		// The menu's host item opens the host's own information.
		Intent center = AppStart.menu(main, main.getString(R.string.control_center));
		assertEquals(DevInfoActivity.class.getName(), center.getComponent().getClassName());
		// The host's serial is passed as a long in "slave_sn"; 0 would mean it was missing.
		assertEquals(HOST, center.getLongExtra("slave_sn", 0));
		// The main page runs its first tab, the equipment page, through a LocalActivityManager,
		// which Robolectric can't start: the page is opened with the extras the tab gives it.
		Activity equipment = AppStart.open(new Intent(main, EquipmentListActivity.class).putExtras(main.getIntent())
				.putExtra("ShowTitle", false));

		View weather = equipment.findViewById(R.id.LinearLayout_page_equipment_list_envinfo);
		assertEquals(View.VISIBLE, weather.getVisibility());
		// Only the start is compared, as the number may be followed by a unit.
		assertTrue(((TextView) equipment.findViewById(R.id.tv_weather_temp)).getText().toString().startsWith("28"));
		weather.performClick();
		Intent infoIntent = shadowOf(equipment).getNextStartedActivity();
		assertEquals(EnvironmentInfo.class.getName(), infoIntent.getComponent().getClassName());
		ActivityController<EnvironmentInfo> infoPage = Robolectric.buildActivity(EnvironmentInfo.class, infoIntent).setup();
		EnvironmentInfo info = infoPage.get();
		TextView city = (TextView) info.findViewById(R.id.text_city);
		assertEquals("Shenzhen", city.getText().toString());
		assertTrue(((TextView) info.findViewById(R.id.text_temp)).getText().toString().startsWith("28"));
		assertEquals("38", ((TextView) info.findViewById(R.id.text_title_aqi)).getText().toString());
		// The PM2.5 of 28 is graded good from the PM2.5 itself, not from the AQI of 38 (moderate).
		assertEquals(info.getString(R.string.env_pm25) + info.getString(R.string.env_aqi_good),
				AppStart.text(info, R.id.text_pm25_quality));

		info.findViewById(R.id.place_incon).performClick();
		Intent locationIntent = shadowOf(info).getNextStartedActivity();
		assertEquals(EnvironmentLocation.class.getName(), locationIntent.getComponent().getClassName());
		// The weather page is paused and stopped before the location page opens, as Android would
		// do.
		infoPage.pause().stop();
		Activity location = AppStart.open(locationIntent);
		ExpandableListView cities = (ExpandableListView) location.findViewById(R.id.ExpandableListView_page_equipment_list);
		ExpandableListAdapter adapter = cities.getExpandableListAdapter();
		// Group 0, child 1 is built fresh from the adapter; tapping its bar picks that city.
		View guangzhou = adapter.getChildView(0, 1, false, null, cities);
		assertEquals("Guangzhou", ((TextView) guangzhou.findViewById(R.id.txt_list_defualt_desp1)).getText().toString());
		guangzhou.findViewById(R.id.rel_list_defualt).performClick();
		// Idling lets the result of the pick reach the screen as a toast.
		ShadowLooper.idleMainLooper();
		assertEquals(location.getString(R.string.common_success), ShadowToast.getTextOfLatestToast());

		location.finish();
		// Bringing the page back is what makes it reload; the city view kept from before then
		// shows the new city.
		infoPage.restart().resume();
		assertEquals("Guangzhou", city.getText().toString());
		// The AQI changes with the city, 38 for Shenzhen and 39 for Guangzhou.
		assertEquals("39", ((TextView) info.findViewById(R.id.text_title_aqi)).getText().toString());
	}
}
