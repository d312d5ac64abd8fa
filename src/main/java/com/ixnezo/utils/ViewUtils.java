/*
 * Static helpers that share no state. The drawable and colour builders return a new object on each
 * call, and the keyboard helpers ask the input method service about the view's window.
 */
package com.ixnezo.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Builds state drawables and shapes in code, and shows or hides the soft keyboard.
 */
public class ViewUtils {

	/**
	 * A state list: pressed, then selected, then normal (enabled), then the fallback for every
	 * other state. A null drawable leaves its state out.
	 */
	public static StateListDrawable buildStateListDrawable(Drawable normal, Drawable selected,
			Drawable pressed, Drawable fallback) {
		// A StateListDrawable uses the first entry whose states all match, so the order of the
		// addState calls sets priority. A view that is both pressed and selected shows the pressed
		// drawable.
		StateListDrawable sld = new StateListDrawable();
		if (pressed != null)
			sld.addState(new int[] { android.R.attr.state_pressed }, pressed);
		if (selected != null)
			sld.addState(new int[] { android.R.attr.state_selected }, selected);
		if (normal != null)
			sld.addState(new int[] { android.R.attr.state_enabled }, normal);
		if (fallback != null)
			sld.addState(new int[] {}, fallback);
		return sld;
	}

	/**
	 * Text colours in the same order as buildStateListDrawable: pressed, selected, normal
	 * (enabled), and the fallback for every other state.
	 */
	public static ColorStateList buildColorStateListDrawable(int normal, int selected, int pressed,
			int fallback) {
		// The two arrays are matched by index, so colors follows the same order as states:
		// pressed, selected, normal, then fallback.
		int[][] states = new int[][] { { android.R.attr.state_pressed }, { android.R.attr.state_selected },
				{ android.R.attr.state_enabled }, {} };
		int[] colors = new int[] { pressed, selected, normal, fallback };
		return new ColorStateList(states, colors);
	}

	/**
	 * Focused, then pressed, then normal for every other state.
	 */
	public static StateListDrawable buildFocuseStateDrawable(Drawable focused, Drawable pressed, Drawable normal) {
		StateListDrawable sld = new StateListDrawable();
		// Focused comes first, so a focused view shows this drawable even while it is pressed.
		sld.addState(new int[] { android.R.attr.state_focused }, focused);
		sld.addState(new int[] { android.R.attr.state_pressed }, pressed);
		sld.addState(new int[] {}, normal);
		return sld;
	}

	/**
	 * A rounded rectangle with a border.
	 */
	public static GradientDrawable buildShapeStrokeDrawable(int strokeColor, int solidColor, int strokeWidth,
			float radius) {
		GradientDrawable gd = new GradientDrawable();
		gd.setShape(GradientDrawable.RECTANGLE);
		gd.setColor(solidColor);
		// GradientDrawable.setStroke takes the width in pixels, and a width of 0 draws no border.
		gd.setStroke(strokeWidth, strokeColor);
		gd.setCornerRadius(radius);
		return gd;
	}

	/**
	 * A circle with a border.
	 */
	public static GradientDrawable buildShapeStrokeCircleDrawable(int strokeColor, int solidColor, int strokeWidth) {
		GradientDrawable gd = new GradientDrawable();
		// OVAL is a true circle only when the view is square; otherwise it is an ellipse.
		gd.setShape(GradientDrawable.OVAL);
		gd.setColor(solidColor);
		gd.setStroke(strokeWidth, strokeColor);
		return gd;
	}

	/**
	 * Hides the keyboard shown for the window of the view; does nothing without a view.
	 */
	public static void tryHideSoftInput(Context context, View view) {
		if (view == null)
			return;
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null)
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * Focuses the view and shows the keyboard for it after the delay, once the window is ready.
	 */
	public static void tryShowSoftInput(final View view, long delayMillis) {
		if (view == null)
			return;
		// Posting through the view runs the request on the UI thread after the delay, which gives
		// the window time to gain focus first.
		view.postDelayed(new Runnable() {
			@Override
			public void run() {
				view.requestFocus();
				InputMethodManager imm = (InputMethodManager) view.getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null)
					imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
			}
		}, delayMillis);
	}
}
