/*
 * Adds a String form of the current item index to WheelView.
 */
package com.ixnezo.view;

import android.content.Context;
import android.util.AttributeSet;

import com.ixnezo.utils.wheel.WheelView;

/**
 * WheelView that reports its current item as text: the zero-based index of the item in the
 * middle row, which the caller shifts by the adapter's first value.
 */
public class BetterWheelView extends WheelView {

	public BetterWheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Gives the plain index as text, e.g. "3" for the fourth item; on a timer wheel the no-time
	 * item gives the adapter's count, such as "60".
	 */
	public String getCurrentItem() {
		return String.valueOf(getCurrentItems());
	}
}
