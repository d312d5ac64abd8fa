package com.galmevo.kochem;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galmevo.airplug.CLibService;
import com.galmevo.airplug.DeviceLoginActivity;
import com.galmevo.airplug.SplashActivity;

import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.List;

import com.ixnezo.clib.ShadowCLib;
import com.ixnezo.clib.UserInfo;
import com.ixnezo.utils.SQLiteHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app the way its host does: the application (already created by Robolectric) has asked
 * for CLibService, which is created and started; then the launcher activity opens and its delay runs.
 */
public final class AppStart {

	private AppStart() {
	}

	/** Creates and starts the service the application asked for. */
	public static CLibService service() {
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		return Robolectric.buildService(CLibService.class, service).create().startCommand(0, 1).get();
	}

	/** Logs the device in on the device login screen, as a user types it, and returns that screen. */
	public static DeviceLoginActivity logIn(long sn) {
		DeviceLoginActivity login = Robolectric.buildActivity(DeviceLoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.EditText_device_login_username)).setText(String.valueOf(sn));
		((EditText) login.findViewById(R.id.EditText_device_login_pwd)).setText(ShadowCLib.PASSWORD);
		login.findViewById(R.id.Button_device_login_login).performClick();
		ShadowLooper.idleMainLooper();
		return login;
	}

	/** Saves a device's login the way the list keeps them, so the list logs it in at its start. */
	public static void save(long sn) {
		UserInfo user = new UserInfo();
		user.username = String.valueOf(sn);
		user.password = ShadowCLib.PASSWORD;
		SQLiteHelper.getInstance().insert_localuser(RuntimeEnvironment.getApplication(), user, "");
	}

	/** Clicks the device's row in the list and returns the Intent of the page it opens. */
	public static Intent clickRow(Activity list, long sn) {
		ExpandableListView lv = (ExpandableListView) list.findViewById(R.id.ExpandableListView_page_equipment_list);
		ExpandableListAdapter adapter = lv.getExpandableListAdapter();
		for (int g = 0; g < adapter.getGroupCount(); g++)
			for (int c = 0; c < adapter.getChildrenCount(g); c++)
				if (((UserInfo) adapter.getChild(g, c)).getMasterDeviceInfo().sn == sn) {
					adapter.getChildView(g, c, false, null, lv).findViewById(R.id.rel_list_defualt).performClick();
					return shadowOf(list).getNextStartedActivity();
				}
		throw new AssertionError("no row for " + sn);
	}

	/** Runs the start up to the splash's next page and returns the Intent it opens. */
	public static Intent splashToNextPage() {
		service();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS);
		return shadowOf(splash).getNextStartedActivity();
	}

	/** Opens the screen an Intent of the app names, as the system would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T open(Intent intent) {
		try {
			Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
			T activity = Robolectric.buildActivity(cls, intent).setup().get();
			ShadowLooper.idleMainLooper();
			return activity;
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** The texts a screen shows, in layout order. */
	public static List<String> texts(Activity activity) {
		return texts(activity.getWindow().getDecorView());
	}

	/** The texts of the popup the app showed last (the app's dialogs are popups). */
	public static List<String> popupTexts() {
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return popup == null || !popup.isShowing() ? new ArrayList<String>() : texts(popup.getContentView());
	}

	public static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		collect(view, out);
		return out;
	}

	private static void collect(View view, List<String> out) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			out.add(((TextView) view).getText().toString());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), out);
	}
}
