/*
 * Measures views with unconstrained specs to learn the size they want, and moves a view by setting
 * its top-left margins in new layout params.
 */
package com.ixnezo.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * Sizes and places views that may not have been laid out yet.
 */
public class LocationUtils {
	/**
	 * The height the view wants, measured now, so it is known even before its first layout.
	 */
	public static int getHeight(View view) {
		measure(view);
		return view.getMeasuredHeight();
	}

	public static int getWidth(View view) {
		measure(view);
		return view.getMeasuredWidth();
	}

	/**
	 * Places the view at x, y of its parent (a RelativeLayout), keeping its size.
	 */
	public static void setLayout(View view, int x, int y) {
		// Copying the current params keeps the width and height. The new RelativeLayout params
		// only take effect inside a RelativeLayout parent.
		ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(view.getLayoutParams());
		margin.setMargins(x, y, 0, 0);
		view.setLayoutParams(new RelativeLayout.LayoutParams(margin));
	}

	private static void measure(View view) {
		// UNSPECIFIED lets the view size itself to its content, so a match_parent view reports its
		// content size, not its parent's.
		int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		view.measure(spec, spec);
	}
}
