/*
 * Tests a security host's alarm phones, its alarm log and its sensor page, with a fake address
 * book put in place of the contacts provider. Numbers are picked from that provider on the
 * contacts page; the cleaned numbers land in the device's phone_list in ShadowCLib, and the
 * management page reads them back through a query that finishes on a worker thread, which is why
 * waitForRows polls. ShadowCLib.alarm then pushes an alarm from the door sensor, which the popup
 * and the alarm log must show. The order matters: the provider is created before any page queries
 * it, and the phones page is stopped while the contacts pages are on top.
 */
package com.galmevo.kochem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.galmevo.airplug.AlarmLogDetailListActivity;
import com.galmevo.airplug.AlarmPhoneManagementActivity;
import com.galmevo.airplug.DeviceLoginActivity;
import com.galmevo.airplug.MainPageActivity;
import com.galmevo.airplug.SecurityLinkScene;
import com.galmevo.airplug.SecuritySLListActivity;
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
 * Job 17: the alarm phones of a security host, opened from its page's menu: two numbers picked
 * from the address book join the device's list (a number that is no phone number is refused), a
 * deleted one leaves it; an alarm the host pushes shows and goes into the alarm log; the sensor's
 * page opens its scene linkage and its sound-light list.
 */
@RunWith(RobolectricTestRunner.class)
public class SecurityAlarmTest {

	/**
	 * The serial of the security host record in ShadowCLib.
	 */
	private static final long SN = 260000000001L;

	/** The phone's address book. */
	public static class Contacts extends ContentProvider {
		/**
		 * Each entry is a name and a number: two phone numbers written in different forms, and
		 * "12345", which is not a phone number.
		 */
		static final String[][] PEOPLE = { { "Tom", "139-0000-0003" }, { "Ann", "+8613900000004" }, { "Fax", "12345" } };

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The cursor takes the caller's columns, so projection must not be null: its length
			// sizes every row.
			MatrixCursor cursor = new MatrixCursor(projection);
			for (int i = 0; i < PEOPLE.length; i++) {
				Object[] row = new Object[projection.length];
				for (int j = 0; j < projection.length; j++)
					row[j] = Phone.DISPLAY_NAME.equals(projection[j]) ? PEOPLE[i][0]
							: Phone.NUMBER.equals(projection[j]) ? PEOPLE[i][1] : (Object) (i + 1);
				cursor.addRow(row);
			}
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			// No type and no writes: insert returns null and delete and update change 0 rows.
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** Logs the device in and returns the handle its page gets. */
	static int logIn(long sn) {
		AppStart.service();
		DeviceLoginActivity login = AppStart.logIn(sn);
		Intent bridge = shadowOf(login).getNextStartedActivity();
		// The login does not start the main page itself: it starts a bridge intent that names the
		// page in its "class" extra.
		assertEquals(MainPageActivity.class.getName(), bridge.getStringExtra("class"));
		// Defaults to 0 when the bridge carries no handle.
		return bridge.getIntExtra("handle", 0);
	}

	/** Clicks the button of the open dialog that shows this text. */
	static void clickDialogButton(String text) {
		// Looks only in the latest popup window and takes the first touchable Button whose text
		// matches exactly; without a match the AssertionError fails the test.
		View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		for (View v : content.getTouchables())
			if (v instanceof Button && text.equals(((Button) v).getText().toString())) {
				v.performClick();
				// Idles so the button's posted work has run before the caller checks the result.
				ShadowLooper.idleMainLooper();
				return;
			}
		throw new AssertionError("no button " + text);
	}

	/** Picks the address book's entry on the contacts page the add button opens. */
	private static Activity pickContact(Activity phones, int entry) {
		phones.findViewById(R.id.img_custom_title_btn2).performClick();
		Activity contacts = AppStart.open(shadowOf(phones).getNextStartedActivity());
		ListView list = (ListView) contacts.findViewById(R.id.list);
		shadowOf(list).populateItems();
		// The position is entry and the id entry + 1, matching the ids the provider gives.
		list.performItemClick(list.getChildAt(entry), entry, entry + 1);
		ShadowLooper.idleMainLooper();
		return contacts;
	}

	/** Waits for the list to fill: it does when the contacts query (a worker thread) is back. */
	private static void waitForRows(ListView list, int rows) {
		// At most 50 rounds of 20 ms each, about one second: the real sleep lets the worker thread
		// finish, and idling delivers its result to the list.
		for (int i = 0; i < 50 && list.getAdapter().getCount() != rows; i++) {
			SystemClock.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		assertEquals(rows, list.getAdapter().getCount());
		shadowOf(list).populateItems();
	}

	@Test
	public void alarmPhonesAreAddedAndDeletedAndAnAlarmIsLogged() throws Exception {
		// Registered under the contacts authority before any page queries it.
		Robolectric.buildContentProvider(Contacts.class).create(ContactsContract.AUTHORITY);
		Activity main = AppStart.logInAndOpen(SN);
		ActivityController<AlarmPhoneManagementActivity> phones = Robolectric
				.buildActivity(AlarmPhoneManagementActivity.class, AppStart.menu(main, main.getString(R.string.alarm_phone_management)))
				.setup();
		AlarmPhoneManagementActivity page = phones.get();
		ListView list = (ListView) page.findViewById(R.id.list);
		// The device starts with two alarm numbers.
		waitForRows(list, 2);

		phones.pause().stop();
		// Entry 2 is "12345": the contacts page stays open and a toast says the number is wrong.
		assertFalse(pickContact(page, 2).isFinishing());
		assertEquals(page.getString(R.string.err_input_phone_err), ShadowToast.getTextOfLatestToast());
		assertTrue(pickContact(page, 0).isFinishing());
		assertTrue(pickContact(page, 1).isFinishing());
		// "139-0000-0003" is stored as "13900000003" and "+8613900000004" as "13900000004", both
		// appended after the two numbers already there.
		assertEquals(Arrays.asList("13800000001", "13800000002", "13900000003", "13900000004"),
				Arrays.asList(ShadowCLib.deviceBySn(SN).info.phone_list));
		phones.restart().resume();
		waitForRows(list, 4);
		assertTrue(AppStart.texts(list).containsAll(Arrays.asList("13900000003", "Tom", "13900000004", "Ann")));

		// The first row's delete key asks for confirmation, and the OK removes "13800000001".
		list.getChildAt(0).findViewById(R.id.img_item_choose).performClick();
		clickDialogButton(page.getString(R.string.common_ok));
		assertEquals(Arrays.asList("13800000002", "13900000003", "13900000004"),
				Arrays.asList(ShadowCLib.deviceBySn(SN).info.phone_list));
		shadowOf(list).populateItems();
		assertEquals(3, list.getAdapter().getCount());
		assertFalse(AppStart.texts(page).contains("13800000001"));

		// The alarm log is empty until the door sensor goes off: then the push shows, and the log
		// lists it.
		Activity empty = AppStart.open(AppStart.menu(main, main.getString(R.string.tab_safe)));
		// The log page opened before the alarm has no rows.
		assertEquals(0, ((ListView) empty.findViewById(R.id.list)).getAdapter().getCount());
		// The alarm comes from object 1 of the host, the door sensor.
		ShadowCLib.alarm(ShadowCLib.deviceBySn(SN).info.objs[1].handle, 1764583200);
		ShadowLooper.idleMainLooper();
		assertTrue(AppStart.popupTexts().contains("Front door opened"));
		// The alarm popup is dismissed before the log is opened again.
		clickDialogButton(page.getString(R.string.common_ok));
		Activity log = AppStart.open(AppStart.menu(main, main.getString(R.string.tab_safe)));
		ListView sources = (ListView) log.findViewById(R.id.list);
		shadowOf(sources).populateItems();
		// One row naming the sensor and its count text "1 (0)".
		assertEquals(Arrays.asList("Door sensor", "1 (0)"), AppStart.texts(sources));
		sources.performItemClick(sources.getChildAt(0), 0, 0);
		AlarmLogDetailListActivity detail = AppStart.open(shadowOf(log).getNextStartedActivity());
		assertTrue(AppStart.texts(detail).contains("Door sensor"));

		// The sensor's page: the row showing its linked scene opens the scene linkage, the one
		// showing the sound-light state the sound-light list.
		Activity equipment = AppStart.openTab(main, main.getString(R.string.tab_equipment)).get();
		AppStart.click(equipment.getWindow().getDecorView(), "Door sensor");
		Activity sensor = AppStart.open(shadowOf(equipment).getNextStartedActivity());
		// The scene row shows the no-scene text inside 【】 brackets; it must be matched with them.
		AppStart.click(sensor.getWindow().getDecorView(), "【" + sensor.getString(R.string.alarm_no_scene) + "】");
		assertEquals(SecurityLinkScene.class.getName(), shadowOf(sensor).getNextStartedActivity().getComponent().getClassName());
		// The sound-light row is found by its off state text.
		AppStart.click(sensor.getWindow().getDecorView(), sensor.getString(R.string.sys_dev_already_off));
		assertEquals(SecuritySLListActivity.class.getName(), shadowOf(sensor).getNextStartedActivity().getComponent().getClassName());
	}
}
