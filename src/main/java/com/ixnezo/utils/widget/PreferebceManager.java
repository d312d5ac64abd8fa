/*
 * Stores the floating button's x, y and right-edge flag in a private SharedPreferences file; each
 * setter commits its one value on its own, and the getters give 0, 0 and false before anything is
 * saved.
 */
package com.ixnezo.utils.widget;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps where the floating button was left: its position and the screen edge it snapped to.
 */
public class PreferebceManager {
	private static final String PREF_NAME = "float_point";
	private static final String KEY_X = "float_x";
	private static final String KEY_Y = "float_y";
	private static final String KEY_RIGHT = "display_right";

	private SharedPreferences pref;

	public PreferebceManager(Context context) {
		pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	public float getFloatX() {
		return pref.getFloat(KEY_X, 0);
	}

	public void setFloatX(float x) {
		// commit writes before returning; its result is not checked, so a failed write goes
		// unnoticed here.
		pref.edit().putFloat(KEY_X, x).commit();
	}

	public float getFloatY() {
		return pref.getFloat(KEY_Y, 0);
	}

	public void setFloatY(float y) {
		pref.edit().putFloat(KEY_Y, y).commit();
	}

	public boolean isDisplayRight() {
		return pref.getBoolean(KEY_RIGHT, false);
	}

	public void setDisplayRight(boolean right) {
		pref.edit().putBoolean(KEY_RIGHT, right).commit();
	}
}
