/*
 * Replaces the height spec only; the width spec from the parent passes through unchanged.
 */
package com.ixnezo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * GridView for use inside a scrolling parent (a list row): it is measured tall enough for all
 * its rows, so it never scrolls itself.
 */
public class NoScollGridView extends GridView {

	public NoScollGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The largest size an AT_MOST spec can carry makes the grid measure every row.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		// Because every row is measured, the list row holding the grid gets its full height.
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
