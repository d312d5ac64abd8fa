/*
 * Turns pages from a Handler on the main looper. Each SCROLL_WHAT message turns one page and
 * schedules the next while isAutoScroll is set, so stopping only needs to clear the flag and the
 * pending messages. The slower automatic animation comes from replacing the ViewPager's private
 * scroller, through reflection, with one that multiplies each scroll's duration. scrollOnce sets
 * the factor only around its own setCurrentItem call, so user swipes keep the normal speed.
 */
package com.ixnezo.viewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * ViewPager that turns to the next page by itself every interval, back to the first page after
 * the last. The automatic turns run the page animation slower by the duration factor.
 */
public class AutoScrollViewPager extends ViewPager {
	private static final int DEFAULT_INTERVAL = 1500;
	private static final int SCROLL_WHAT = 0;

	private long interval = DEFAULT_INTERVAL;
	private double autoScrollFactor = 1.0;
	private boolean isAutoScroll = false;
	private FactorScroller scroller;

	private Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == SCROLL_WHAT && isAutoScroll) {
				scrollOnce();
				sendScrollMessage(interval);
			}
		}
	};

	public AutoScrollViewPager(Context context) {
		this(context, null);
	}

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		// ViewPager keeps its page animation scroller private; it is swapped for one whose
		// durations can be stretched
		try {
			// If the field cannot be found or set, scroller stays null and automatic turns run at
			// the normal speed; scrollOnce checks for that.
			Field field = ViewPager.class.getDeclaredField("mScroller");
			field.setAccessible(true);
			scroller = new FactorScroller(context);
			field.set(this, scroller);
		} catch (Exception e) {
			e.printStackTrace();
			scroller = null;
		}
	}

	/** Time between two automatic turns, in ms. */
	public void setInterval(long interval) {
		this.interval = interval;
	}

	/** How many times slower than a normal page turn an automatic turn runs. */
	public void setAutoScrollDurationFactor(double factor) {
		autoScrollFactor = factor;
	}

	public boolean isAutoScroll() {
		return isAutoScroll;
	}

	/** Starts turning, the first turn after one interval. */
	public void startAutoScroll() {
		startAutoScroll((int) interval);
	}

	/** Starts turning, the first turn after delayTimeInMills. */
	public void startAutoScroll(int delayTimeInMills) {
		isAutoScroll = true;
		sendScrollMessage(delayTimeInMills);
	}

	public void stopAutoScroll() {
		isAutoScroll = false;
		handler.removeMessages(SCROLL_WHAT);
	}

	private void sendScrollMessage(long delayTimeInMills) {
		// Removing first keeps at most one pending turn, so calling start twice does not double
		// the rate.
		handler.removeMessages(SCROLL_WHAT);
		handler.sendEmptyMessageDelayed(SCROLL_WHAT, delayTimeInMills);
	}

	private void scrollOnce() {
		PagerAdapter adapter = getAdapter();
		if (adapter == null || adapter.getCount() <= 1) {
			return;
		}
		// Example: 3 pages, currently on page 2: next is (2 + 1) % 3 = 0, the first page.
		int next = (getCurrentItem() + 1) % adapter.getCount();
		if (scroller != null) {
			scroller.factor = autoScrollFactor;
		}
		// back to the first page without animation
		setCurrentItem(next, next != 0);
		// The factor can be reset right away because a smooth scroll is started inside
		// setCurrentItem, which has already passed the stretched duration to startScroll.
		if (scroller != null) {
			scroller.factor = 1.0;
		}
	}

	/** Scroller whose scrolls last factor times as long. */
	private static class FactorScroller extends Scroller {
		double factor = 1.0;

		FactorScroller(Context context) {
			super(context, new DecelerateInterpolator());
		}

		@Override
		public void startScroll(int startX, int startY, int dx, int dy, int duration) {
			// Example: factor 3 turns a 600 ms animation into 1800 ms; the int cast drops any
			// fraction.
			super.startScroll(startX, startY, dx, dy, (int) (duration * factor));
		}
	}
}
