/*
 * Shows adapter items as rows that slide under a fixed middle row, turning drags, flings and
 * requested item changes into pixel scrolls. All movement goes through doScroll, which adds to
 * scrollingOffset and moves currentItem by one for each whole row passed, telling changed
 * listeners and the optional handler through changeItem. Flings and animated changes run on a
 * Scroller whose frames animationStep posts; when a fling ends, justify runs one more animation to
 * the nearest row, and scroll listeners hear start and finish once per scroll. Every size comes
 * from getRowHeight, so drawing, scrolling and fling limits agree.
 */
package com.ixnezo.utils.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel that shows the items of a WheelAdapter, scrolls and flings by touch and always
 * comes to rest on one item. The item in the middle row is the current item.
 */
public class WheelView extends View {

	private static final int SCROLL_DURATION = 400;
	private static final int TEXT_COLOR = 0xFF999999;
	private static final int SELECTED_COLOR = 0xFF333333;
	private static final int LINE_COLOR = 0xFFDDDDDD;
	/** Shown for the extra "no time" item of a timer wheel. */
	private static final String TIMER_OFF_TEXT = "--";

	private WheelAdapter adapter;
	/** Index of the item in the middle row; read directly by some screens. */
	public int currentItem = 0;
	private boolean cyclic = false;
	private int visibleItems = 5;
	private int textSize;
	/** Space added to the text size to give the row height. */
	private int itemHeight;
	private boolean needAdjust = false;
	private String label;
	/** -1: plain wheel; 0 (hours) or 1 (minutes): a timer wheel with one more item, "no time". */
	private int timerWheel = -1;

	/**
	 * Optional handler told of item changes with the message code changedWhat; unRegsterListener
	 * clears it.
	 */
	private Handler changedHandler;
	private int changedWhat;
	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private GestureDetector gestureDetector;
	private Scroller scroller;
	/**
	 * Scroller position seen at the previous animation frame; each frame scrolls by the
	 * difference, and it goes back to 0 with each new animation because every animation starts at
	 * 0.
	 */
	private int lastScrollY;
	/** Pixels the rows are moved down from the rest position of the current item. */
	private int scrollingOffset;
	/**
	 * Keeps the scroll callbacks paired: onScrollingStarted and onScrollingFinished are each sent
	 * once per scroll, however many gestures or animations it spans.
	 */
	private boolean isScrollingPerformed;
	/**
	 * True while the running animation is a settle onto a row, so that its end finishes scrolling
	 * instead of settling again.
	 */
	private boolean justifying;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Default text of 18 sp in px; itemHeight starts equal to it, so a row is twice the text
		// size, e.g. 54 px text and 108 px rows at scaledDensity 3.
		textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics());
		itemHeight = textSize;
		scroller = new Scroller(context);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// A touch stops any running fling or settle, whose next frame then returns early;
				// lifting the finger then settles the wheel through onTouchEvent. Returning true
				// makes the detector report the rest of the gesture.
				scroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				startScrolling();
				// distanceY is the previous y minus the new one, so a finger moving down gives a
				// positive delta and the rows move down toward earlier items.
				doScroll((int) -distanceY);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				startScrolling();
				int min, max;
				if (cyclic) {
					// A cyclic wheel has no ends, so these bounds only keep the fling inside the
					// int range.
					max = Integer.MAX_VALUE / 2;
					min = -max;
				} else {
					// the position may run from the first item to the last one
					int pos = currentItem * getRowHeight() - scrollingOffset;
					// For example with 60 px rows, item 3 and offset 20, pos is 160, so the fling
					// may go 160 px back to item 0 and, with 10 items, 380 px on to item 9.
					min = -pos;
					max = (getItemsCount() - 1) * getRowHeight() - pos;
				}
				lastScrollY = 0;
				justifying = false;
				// Scroller y grows as the rows move up, the opposite of touch y, hence the minus
				// sign; halving the velocity shortens the fling. Starting at 0 makes lastScrollY
				// differences the distances moved.
				scroller.fling(0, 0, 0, (int) -velocityY / 2, 0, 0, min, max);
				startAnimation();
				return true;
			}
		});
	}

	public WheelAdapter getAdapter() {
		return adapter;
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		// Drops any partial row offset; the remeasure is needed because the width depends on the
		// adapter's longest item.
		scrollingOffset = 0;
		requestLayout();
		invalidate();
	}

	public void setCyclic(boolean isCyclic) {
		cyclic = isCyclic;
		invalidate();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
		invalidate();
	}

	/** Text size in pixels. */
	public void setTextSize(int size) {
		textSize = size;
		requestLayout();
		invalidate();
	}

	/** Space in pixels between two rows of text. */
	public void setItemHeight(int height) {
		itemHeight = height;
		requestLayout();
		invalidate();
	}

	/** When set, the rows are stretched so that the visible items fill the view height. */
	public void setNeedAdjust(boolean adjust) {
		needAdjust = adjust;
		invalidate();
	}

	/** Text shown to the right of the middle row. */
	public void setLabel(String newLabel) {
		label = newLabel;
		requestLayout();
		invalidate();
	}

	/**
	 * -1 makes a plain wheel. 0 (hours) or 1 (minutes) makes a timer wheel: after its last item it
	 * has one more, "no time", whose index is the adapter's item count (24 for hours, 60 for
	 * minutes).
	 */
	public void SetTimerWheel(int type) {
		timerWheel = type;
		invalidate();
	}

	/** Each change of the current item is sent to the handler as a message what, arg1 = item. */
	public void regsterListener(Handler handler, int what) {
		changedHandler = handler;
		changedWhat = what;
	}

	public void unRegsterListener() {
		changedHandler = null;
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public int getCurrentItems() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		setCurrentItem(index, false);
	}

	/**
	 * An index out of range wraps on a cyclic wheel and is ignored otherwise. Changed listeners
	 * hear of the new item; an animated change scrolls to it and tells the scroll listeners too.
	 */
	public void setCurrentItem(int index, boolean animated) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		if (index < 0 || index >= count) {
			if (!cyclic) {
				return;
			}
			// Wrapping maps -1 with 10 items to 9 and 12 to 2.
			index = wrap(index, count);
		}
		if (index == currentItem) {
			return;
		}
		scroller.forceFinished(true);
		if (animated) {
			int steps = index - currentItem;
			// On a cyclic wheel take the short way round: with 10 items, going from 1 to 9 is 8
			// steps forward, so 2 steps back are taken instead.
			if (cyclic && Math.abs(steps) > count / 2) {
				steps += steps > 0 ? -count : count;
			}
			// The item then changes row by row as the animation passes them, each step telling the
			// changed listeners.
			scroll(steps, SCROLL_DURATION);
		} else {
			// Without animation any partial offset is dropped so the new item rests exactly in the
			// middle row.
			scrollingOffset = 0;
			changeItem(index);
			invalidate();
		}
	}

	/** Scrolls by the given number of items in the given time (ms) and rests on an item. */
	public void scroll(int itemsToScroll, int time) {
		startScrolling();
		// The distance includes the current offset so the animation ends on a row: with 60 px rows
		// and offset 10, two items give 130 px, taking the offset to -120, exactly two rows up.
		animate(itemsToScroll * getRowHeight() + scrollingOffset, time, true);
	}

	private int getItemsCount() {
		if (adapter == null) {
			return 0;
		}
		// A timer wheel has one item past the adapter's, the no-time item, whose index is the
		// adapter's count.
		return adapter.getItemsCount() + (timerWheel >= 0 ? 1 : 0);
	}

	private static int wrap(int index, int count) {
		// Java's % keeps the sign of the dividend, so a negative remainder is shifted up by count.
		index %= count;
		return index < 0 ? index + count : index;
	}

	private String getItemText(int index) {
		int count = getItemsCount();
		if (count == 0) {
			return null;
		}
		if (index < 0 || index >= count) {
			if (!cyclic) {
				return null;
			}
			index = wrap(index, count);
		}
		// Checked after wrapping, so on a cyclic timer wheel the no-time item sits between the
		// last real item and the first.
		if (timerWheel >= 0 && index == count - 1) {
			return TIMER_OFF_TEXT;
		}
		return adapter.getItem(index);
	}

	private int getRowHeight() {
		int h;
		// Stretched rows divide the inner height among the visible items, e.g. 300 px and 5 items
		// give 60 px; before layout the height is 0 and the fixed height is used.
		if (needAdjust && getHeight() > 0 && visibleItems > 0) {
			h = (getHeight() - getPaddingTop() - getPaddingBottom()) / visibleItems;
		} else {
			h = textSize + itemHeight;
		}
		// At least 1 so the divisions in doScroll never divide by zero.
		return Math.max(h, 1);
	}

	private void changeItem(int index) {
		// Listeners and the handler hear only real changes, never a repeat of the same index.
		if (index == currentItem) {
			return;
		}
		int old = currentItem;
		currentItem = index;
		for (OnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, old, index);
		}
		if (changedHandler != null) {
			// The message carries the new index in arg1 and 0 in arg2.
			changedHandler.sendMessage(changedHandler.obtainMessage(changedWhat, index, 0));
		}
	}

	private void startScrolling() {
		if (!isScrollingPerformed) {
			isScrollingPerformed = true;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingStarted(this);
			}
		}
	}

	private void finishScrolling() {
		if (isScrollingPerformed) {
			isScrollingPerformed = false;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingFinished(this);
			}
		}
		// Redraws even when no scroll was under way, so the final resting position is always
		// drawn.
		invalidate();
	}

	/** Moves the rows down by delta pixels, stepping the current item as whole rows pass. */
	private void doScroll(int delta) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		int h = getRowHeight();
		scrollingOffset += delta;
		// Integer division truncates toward zero, so only whole rows move the item: with 60 px
		// rows, item 5 and offset 130, steps is 2, the item becomes 3 and 10 px stay in the
		// offset.
		int steps = scrollingOffset / h;
		int pos = currentItem - steps;
		if (cyclic) {
			pos = wrap(pos, count);
		} else if (pos <= 0) {
			// At an end of a plain wheel the steps are cut to the exact distance to that end, so
			// subtracting them does not leave several rows of offset.
			steps = currentItem;
			pos = 0;
		} else if (pos >= count - 1) {
			steps = currentItem - count + 1;
			pos = count - 1;
		}
		scrollingOffset -= steps * h;
		// No offset toward the empty side of the first or last row is kept, so the wheel cannot be
		// pulled past its ends.
		if (!cyclic && ((pos == 0 && scrollingOffset > 0) || (pos == count - 1 && scrollingOffset < 0))) {
			scrollingOffset = 0;
		}
		changeItem(pos);
		invalidate();
	}

	/** Scrolls the rows up by distance pixels; a justifying scroll ends the scrolling. */
	private void animate(int distance, int time, boolean justify) {
		// Stops the previous animation so its pending frames cannot add their distance to this
		// one.
		scroller.forceFinished(true);
		lastScrollY = 0;
		justifying = justify;
		scroller.startScroll(0, 0, 0, distance, time);
		startAnimation();
	}

	/** Brings the nearest item to the middle row. */
	private void justify() {
		int h = getRowHeight();
		int steps = 0;
		// Half a row or more moves to the neighbour, unless that is past an end of a plain wheel:
		// with 60 px rows, offset 40 gives -60 + 40 = -20, moving rows down 20 px to the previous
		// item, while offset 20 gives 20, moving them back up.
		if (scrollingOffset > h / 2 && (cyclic || currentItem > 0)) {
			steps = -1;
		} else if (scrollingOffset < -h / 2 && (cyclic || currentItem < getItemsCount() - 1)) {
			steps = 1;
		}
		int distance = steps * h + scrollingOffset;
		if (distance == 0) {
			// Already resting on a row, so no animation is needed and scrolling ends here.
			finishScrolling();
		} else {
			animate(distance, SCROLL_DURATION, true);
		}
	}

	/** One frame of a fling or scroll animation; posts the next frame until it ends. */
	private Runnable animationStep = new Runnable() {
		@Override
		public void run() {
			if (!scroller.computeScrollOffset()) {
				// False once the scroller has finished or was stopped by forceFinished, which ends
				// this chain of frames without settling.
				return;
			}
			int y = scroller.getCurrY();
			// Scroller y grows as the rows move up, so its increase becomes a negative doScroll
			// delta.
			int delta = lastScrollY - y;
			lastScrollY = y;
			if (delta != 0) {
				doScroll(delta);
			}
			if (scroller.isFinished()) {
				// The end of a settle finishes the scroll; the end of a fling still has to be
				// settled onto a row.
				if (justifying) {
					justifying = false;
					finishScrolling();
				} else {
					justify();
				}
			} else {
				postOnAnimation(this);
			}
		}
	};

	private void startAnimation() {
		// Drops a pending frame so only one chain of frames runs at a time.
		removeCallbacks(animationStep);
		postOnAnimation(animationStep);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || getItemsCount() == 0) {
			// Touches are still consumed when disabled or empty, so they do not reach views
			// beneath.
			return true;
		}
		boolean handled = gestureDetector.onTouchEvent(event);
		int action = event.getAction();
		// A lift that was not a fling, with no animation running, leaves the rows where the drag
		// left them, so they are settled here; a fling settles itself when it ends.
		if (!handled && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
				&& scroller.isFinished()) {
			justify();
		}
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		paint.setTextSize(textSize);
		int maxLength = adapter != null ? adapter.getMaximumLength() : 0;
		// Sized as if every character were as wide as "0", at least two of them, plus the label
		// and one text size of margin: 48 px text, a 27 px "0" and two characters give 102 px
		// before padding.
		int width = (int) (paint.measureText("0") * Math.max(maxLength, 2) + getLabelWidth())
				+ textSize + getPaddingLeft() + getPaddingRight();
		// Uses the fixed row height, because the stretched height of getRowHeight needs a laid-out
		// view.
		int height = (textSize + itemHeight) * visibleItems + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	private float getLabelWidth() {
		return label != null ? paint.measureText(label) + textSize / 2f : 0;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		paint.setTextSize(textSize);
		int h = getRowHeight();
		int left = getPaddingLeft();
		int width = getWidth() - left - getPaddingRight();
		float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		Paint.FontMetrics fm = paint.getFontMetrics();
		// The ascent is negative, so this puts the middle of the glyphs on centerY.
		float baseline = centerY - (fm.ascent + fm.descent) / 2;
		float labelWidth = getLabelWidth();
		// Items are centred in the width left after the label.
		float textCenterX = left + (width - labelWidth) / 2f;

		paint.setColor(LINE_COLOR);
		// Two lines one row apart frame the middle row.
		canvas.drawLine(left, centerY - h / 2f, left + width, centerY - h / 2f, paint);
		canvas.drawLine(left, centerY + h / 2f, left + width, centerY + h / 2f, paint);

		paint.setTextAlign(Paint.Align.CENTER);
		// One extra row above and below the visible ones so rows sliding in at the edges are
		// drawn: 5 visible items draw 7 rows.
		int half = visibleItems / 2 + 1;
		float maxTextWidth = 0;
		for (int i = -half; i <= half; i++) {
			String text = getItemText(currentItem + i);
			if (text == null) {
				continue;
			}
			paint.setColor(i == 0 ? SELECTED_COLOR : TEXT_COLOR);
			// Rows move with the offset but the colour follows the index, so the current item
			// keeps the selected colour while it slides.
			canvas.drawText(text, textCenterX, baseline + i * h + scrollingOffset, paint);
			maxTextWidth = Math.max(maxTextWidth, paint.measureText(text));
		}
		if (label != null) {
			paint.setColor(SELECTED_COLOR);
			paint.setTextAlign(Paint.Align.LEFT);
			// The label sits half a text size right of the widest text drawn; on an empty wheel it
			// is centred alone.
			float labelX = getItemsCount() == 0 ? left + (width - paint.measureText(label)) / 2f
					: textCenterX + maxTextWidth / 2 + textSize / 2f;
			canvas.drawText(label, labelX, baseline, paint);
		}
	}
}
