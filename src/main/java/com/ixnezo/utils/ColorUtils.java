/*
 * Singleton that resolves colour resource ids through one stored context and applies them to
 * views, ignoring null views.
 */
package com.ixnezo.utils;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

/**
 * Sets view colours from colour resource ids.
 */
public class ColorUtils {
	private Context context;

	private static ColorUtils _instance = null;

	private ColorUtils(Context context) {
		// Keeps the application context when there is one, so the singleton does not hold an
		// activity alive.
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	/**
	 * Not synchronized; only the first caller's context is used.
	 */
	public static ColorUtils getInstance(Context context) {
		if (_instance == null) {
			_instance = new ColorUtils(context);
		}
		return _instance;
	}

	public void SetTextColor(TextView view, int colorResId) {
		if (view != null)
			view.setTextColor(context.getResources().getColor(colorResId));
	}

	public void SetBackgroundColor(View view, int colorResId) {
		if (view != null)
			view.setBackgroundColor(context.getResources().getColor(colorResId));
	}
}
