package com.galmevo.kochem;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galmevo.airplug.CLibService;
import com.galmevo.airplug.SplashActivity;

import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.List;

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
