/*
 * Rebuilds the app's start inside Robolectric and holds the view helpers that every test uses. The
 * usual path is list(): it saves device logins into the app's database, starts CLibService from
 * the start request the application queued, opens SplashActivity and idles past its delay, then
 * opens the page the splash starts. Robolectric launches nothing by itself, so each helper returns
 * the Intent a click produced, and open() builds that activity with setup() and idles the main
 * looper. The text helpers walk view trees depth-first, in child order.
 */
package com.galmevo.kochem;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TextView;

import com.galmevo.airplug.AirPlugTabActivity;
import com.galmevo.airplug.BridgeActivity;
import com.galmevo.airplug.CLibService;
import com.galmevo.airplug.DeviceLoginActivity;
import com.galmevo.airplug.EquipLearnActivity;
import com.galmevo.airplug.SplashActivity;

import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.List;

import com.ixnezo.clib.ShadowCLib;
import com.ixnezo.clib.UserInfo;
import com.ixnezo.utils.SQLiteHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTabHost;

/**
 * Starts the app the way its host does: the application (already created by Robolectric) has asked
 * for CLibService, which is created and started; then the launcher activity opens and its delay runs.
 * The helpers the tests share (finding, clicking and typing on screens, lists, menus, tabs) live here too.
 */
public final class AppStart {

	private AppStart() {
	}

	/** Creates and starts the service the application asked for. */
	public static CLibService service() {
		// Takes the next queued start request, so a second call would get another request or none.
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		// Built, created and started with flags 0 and start id 1, as the system does after
		// startService.
		return Robolectric.buildService(CLibService.class, service).create().startCommand(0, 1).get();
	}

	/** Logs the device in on the device login screen, as a user types it, and returns that screen. */
	public static DeviceLoginActivity logIn(long sn) {
		// A fresh login screen from its own controller, set up to resumed.
		DeviceLoginActivity login = Robolectric.buildActivity(DeviceLoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.EditText_device_login_username)).setText(String.valueOf(sn));
		((EditText) login.findViewById(R.id.EditText_device_login_pwd)).setText(ShadowCLib.PASSWORD);
		login.findViewById(R.id.Button_device_login_login).performClick();
		// Lets the login's posted work run, so the next started Intent is ready for the caller.
		ShadowLooper.idleMainLooper();
		return login;
	}

	/** Saves a device's login the way the list keeps them, so the list logs it in at its start. */
	public static void save(long sn) {
		// Only the username and password are set; saveDevice also fills the device's number and
		// type fields.
		UserInfo user = new UserInfo();
		user.username = String.valueOf(sn);
		user.password = ShadowCLib.PASSWORD;
		SQLiteHelper.getInstance().insert_localuser(RuntimeEnvironment.getApplication(), user, "");
	}

	/** Clicks the device's row in the list and returns the Intent of the page it opens. */
	public static Intent clickRow(Activity list, long sn) {
		ExpandableListView lv = (ExpandableListView) list.findViewById(R.id.ExpandableListView_page_equipment_list);
		ExpandableListAdapter adapter = lv.getExpandableListAdapter();
		// Walks every group and child until the row's master device has this sn; the first match
		// wins.
		for (int g = 0; g < adapter.getGroupCount(); g++)
			for (int c = 0; c < adapter.getChildrenCount(g); c++)
				if (((UserInfo) adapter.getChild(g, c)).getMasterDeviceInfo().sn == sn) {
					// The row view is built from the adapter rather than taken from the list, and
					// then its bar is clicked.
					adapter.getChildView(g, c, false, null, lv).findViewById(R.id.rel_list_defualt).performClick();
					return shadowOf(list).getNextStartedActivity();
				}
		// A missing row fails the test.
		throw new AssertionError("no row for " + sn);
	}

	/** Runs the start up to the splash's next page and returns the Intent it opens. */
	public static Intent splashToNextPage() {
		service();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// 2100 ms of looper time passes the splash's delay, so it has started its next page.
		ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS);
		return shadowOf(splash).getNextStartedActivity();
	}

	/** Opens the screen an Intent of the app names, as the system would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T open(Intent intent) {
		try {
			// The screen class is loaded from the Intent's component, so the Intent must name its
			// class explicitly.
			Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
			// setup() takes the activity through create, start, post-create and resume, and makes
			// its window visible.
			T activity = Robolectric.buildActivity(cls, intent).setup().get();
			// Idles so the screen's posted work has run before the test reads it.
			ShadowLooper.idleMainLooper();
			return activity;
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Saves a device login the way the app stores it, for the list to log in at its start. */
	public static void saveDevice(String sn, String password) {
		UserInfo user = new UserInfo();
		user.username = sn;
		user.password = password;
		// The username must be a decimal number, because it is parsed into the local serial.
		user.local_devsn = Long.parseLong(sn);
		user.local_devtype = 0x60;
		user.local_devExtType = 1;
		SQLiteHelper.getInstance().insert_localuser(RuntimeEnvironment.getApplication(), user, "");
	}

	/** Saves the devices' logins and opens the list, which logs them in at start. */
	public static Activity list(long... sns) {
		for (long sn : sns)
			save(sn);
		return open(splashToNextPage());
	}

	/** Taps a row of the list: the device's (0) or one of its RF devices', listed after it. */
	public static Intent tapRow(Activity list, int row) {
		ExpandableListView lv = (ExpandableListView) list.findViewById(R.id.ExpandableListView_page_equipment_list);
		// Group 0 is the device, and row 0 within it is the device itself.
		lv.getExpandableListAdapter().getChildView(0, row, false, null, lv).findViewById(R.id.rel_list_defualt)
				.performClick();
		return shadowOf(list).getNextStartedActivity();
	}

	/** The list row (its bar) whose title shows this text. */
	public static View row(Activity list, String title) {
		View view = find(list.getWindow().getDecorView(), title);
		assertNotNull(title, view);
		// Climbs from the text to its row bar, so the text must sit inside one.
		while (view.getId() != R.id.rel_list_defualt)
			view = (View) view.getParent();
		return view;
	}

	/** Clicks the list row that shows the text and returns the page it opens. */
	public static Intent openRow(Activity list, String text) {
		row(list, text).performClick();
		ShadowLooper.idleMainLooper();
		return shadowOf(list).getNextStartedActivity();
	}

	/**
	 * Logs the device in and opens the screen BridgeActivity forwards the login to (the tests of
	 * jobs 13, 15 and 16 start here too).
	 */
	public static Activity logInAndOpen(long sn) {
		service();
		return openAfterLogIn(sn);
	}

	/** Logs the device in (the service runs already) and opens the screen BridgeActivity forwards the login to. */
	public static Activity openAfterLogIn(long sn) {
		// Goes from the login, to BridgeActivity, to the screen it forwards to; each Intent is
		// taken from the screen before it.
		return open(throughBridge(shadowOf(logIn(sn)).getNextStartedActivity()));
	}

	/** The Intent BridgeActivity forwards this one to (it finishes in onCreate: it is only created, as the system does). */
	public static Intent throughBridge(Intent intent) {
		return shadowOf(Robolectric.buildActivity(BridgeActivity.class, intent).create().get()).getNextStartedActivity();
	}

	/**
	 * Picks a tab and gives the Intent of the activity it holds (Robolectric's TabHost keeps the
	 * Intent and starts nothing).
	 */
	public static Intent tab(AirPlugTabActivity tabs, int tag) {
		TabHost host = (TabHost) tabs.findViewById(android.R.id.tabhost);
		// The tag is the tab's label string, looked up from its resource id.
		host.setCurrentTabByTag(tabs.getString(tag));
		return shadowOf(shadowOf(host).getCurrentTabSpec()).getContentAsIntent();
	}

	/**
	 * Opens the activity of a tab. Robolectric's TabHost keeps the tabs' Intents and launches
	 * none, so the test launches it, as the tab would.
	 */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> ActivityController<T> openTab(Activity tabs, String tag) {
		TabHost host = (TabHost) tabs.findViewById(android.R.id.tabhost);
		// Looks the spec up by tag without switching tabs, unlike tab().
		ShadowTabHost.ShadowTabSpec spec = Shadow.extract(((ShadowTabHost) Shadow.extract(host)).getSpecByTag(tag));
		Intent intent = spec.getContentAsIntent();
		try {
			Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
			ActivityController<T> tab = Robolectric.buildActivity(cls, intent).setup();
			ShadowLooper.idleMainLooper();
			return tab;
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Taps the item of the page's more menu that shows this text and returns the Intent it starts. */
	public static Intent menu(Activity page, String item) {
		ListView menu = (ListView) page.findViewById(R.id.ListView_main_page_more_menu);
		// The menu's rows exist only after it is populated.
		shadowOf(menu).populateItems();
		for (int i = 0; i < menu.getChildCount(); i++)
			if (texts(menu.getChildAt(i)).contains(item)) {
				menu.getChildAt(i).findViewById(R.id.rel_list_defualt).performClick();
				return shadowOf(page).getNextStartedActivity();
			}
		throw new AssertionError("no menu item " + item);
	}

	/** Runs the main looper's tasks of the next 100 ms. */
	public static void idle() {
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
	}

	/** The view showing this text, or null. */
	public static View find(View view, String text) {
		// A whole-text match; the first one in depth-first child order wins.
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString()))
			return view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}

	/** The first text field inside this view, or null. */
	public static EditText editText(View view) {
		if (view instanceof EditText)
			return (EditText) view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				EditText found = editText(((ViewGroup) view).getChildAt(i));
				if (found != null)
					return found;
			}
		return null;
	}

	/** The list of a popup menu (the host lays its items out only when asked). */
	public static ListView listIn(View view) {
		if (view instanceof ListView)
			return (ListView) view;
		// The loop's condition also covers views that are not groups, so a leaf view falls through
		// to null.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			ListView found = listIn(((ViewGroup) view).getChildAt(i));
			if (found != null)
				return found;
		}
		return null;
	}

	/**
	 * Clicks the view showing this text: the nearest of its parents that takes clicks, or the item
	 * of a list that holds it.
	 */
	public static void click(View root, String text) {
		View view = find(root, text);
		assertNotNull(text, view);
		// Climbs until a view has its own click listener or its parent is an AdapterView, whose
		// items take item clicks instead.
		while (!view.hasOnClickListeners() && !(view.getParent() instanceof AdapterView))
			view = (View) view.getParent();
		if (view.hasOnClickListeners()) {
			view.performClick();
		} else {
			AdapterView<?> list = (AdapterView<?>) view.getParent();
			int position = list.getPositionForView(view);
			// The item is clicked with its position and id, as the list does on a tap.
			list.performItemClick(view, position, list.getItemIdAtPosition(position));
		}
		// Idles 100 ms so that timed work after the click can run.
		idle();
	}

	/** Clicks the item of a dialog that shows the text. */
	public static void click(Dialog dialog, String item) {
		click(dialog.getWindow().getDecorView(), item);
	}

	/** Clicks the screen's view of this id and returns the Intent it starts, if any. */
	public static Intent click(Activity screen, int id) {
		screen.findViewById(id).performClick();
		ShadowLooper.idleMainLooper();
		// Null when the click started nothing.
		return shadowOf(screen).getNextStartedActivity();
	}

	/** Learns the key the page asks for through the host, which takes the remote's code (jobs 12, 14). */
	public static void learnThroughHost(Activity page) {
		// The learn-method popup shown last holds a list, and its host item is clicked.
		ListView methods = listIn(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
		shadowOf(methods).clickFirstItemContainingText(page.getString(R.string.eq_learn_method_host));
		EquipLearnActivity learn = open(shadowOf(page).getNextStartedActivity());
		// Starts, then saves on the learn page, which must then be finishing.
		click(learn, R.id.btn_keylearn_start);
		click(learn, R.id.btn_keylearn_save);
		assertTrue(learn.isFinishing());
	}

	/** Taps the view as a finger does, down then up (some buttons act when the finger is lifted). */
	public static void tap(View v) {
		// Sends down, then up, at 0,0 with times 0; both go through dispatchTouchEvent, so touch
		// listeners see them.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		ShadowLooper.idleMainLooper();
	}

	/** Types the text into the screen's text field of this id. */
	public static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/** The text the screen's view of this id shows. */
	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The screen's title, on its title bar. */
	public static String title(Activity screen) {
		return ((TextView) screen.findViewById(R.id.TextView_custom_title_title)).getText().toString();
	}

	/** The texts a screen shows, in layout order. */
	public static List<String> texts(Activity activity) {
		return texts(activity.getWindow().getDecorView());
	}

	/** The texts of the popup the app showed last (the app's dialogs are popups). */
	public static List<String> popupTexts() {
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// An empty list when no popup was shown or when the last one has closed.
		return popup == null || !popup.isShowing() ? new ArrayList<String>() : texts(popup.getContentView());
	}

	public static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		collect(view, out);
		return out;
	}

	private static void collect(View view, List<String> out) {
		// Hidden and gone views are skipped together with all their children.
		if (view.getVisibility() != View.VISIBLE)
			return;
		// Empty texts are left out, so every entry has at least one character.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			out.add(((TextView) view).getText().toString());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), out);
	}
}
