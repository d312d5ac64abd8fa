/*
 * Moves between full-size pages by scrolling its own content vertically, page n lying at scroll y
 * n × height. Touches are taken from the children once they move past the slop; onTouchEvent then
 * follows the finger between the first and last page and, on release, picks a page from the fling
 * velocity or the nearest position. snapToPage starts a Scroller run that computeScroll applies
 * frame by frame, and updates currentPage and the listener at once, before the animation ends.
 * pageCount is only stored here; the scroll range follows the child count.
 */
package com.ixnezo.utils.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Pages stacked one above the other, each child one page the size of the layout. A vertical drag
 * moves them; on release the layout settles on the nearest page, or on the next or previous one
 * after a fling, and tells the page listener which page is shown.
 */
public class VerticalScrollLayout extends ViewGroup {

	/**
	 * In px per second, since the velocity is computed over 1000 ms.
	 */
	private static final int SNAP_VELOCITY = 600;

	private Scroller scroller;
	private VelocityTracker velocityTracker;
	private int touchSlop;
	private float lastMotionY;
	private boolean isBeingDragged = false;
	private int currentPage = 0;
	private int pageCount = 0;
	private PageListener pageListener;

	public VerticalScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setPageListener(PageListener listener) {
		pageListener = listener;
	}

	public int getPageCount() {
		return pageCount;
	}

	/**
	 * Number of pages the layout is to hold. When the current page is past the new last page, the
	 * last page is shown.
	 */
	public void setPageCount(int count) {
		pageCount = count;
		// Jumps without animation, so the shown page is within the new count at once.
		if (count > 0 && currentPage > count - 1) {
			scroller.forceFinished(true);
			currentPage = count - 1;
			scrollTo(0, currentPage * getHeight());
			if (pageListener != null) {
				pageListener.page(currentPage);
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Every child is measured exactly the layout's size, making each one a full page.
		int width = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
		int height = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(width, height);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int height = b - t;
		int top = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != View.GONE) {
				// GONE children take no page; the visible ones are stacked one height apart.
				child.layout(0, top, width, top + height);
				top += height;
			}
		}
		if (changed) {
			// After a size change the scroll is reset so the current page stays aligned to the new
			// height.
			scrollTo(0, currentPage * height);
		}
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			// Applies the snap animation one frame at a time and asks for the next frame until the
			// Scroller ends.
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
	}

	/** Takes the touch from the children once it has moved vertically by more than the slop. */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastMotionY = ev.getY();
			// A touch during a snap animation is taken at once so it can stop the animation.
			isBeingDragged = !scroller.isFinished();
			break;
		case MotionEvent.ACTION_MOVE:
			// lastMotionY moves to the crossing point, so onTouchEvent's first move does not jump
			// by the slop.
			if (Math.abs(ev.getY() - lastMotionY) > touchSlop) {
				isBeingDragged = true;
				lastMotionY = ev.getY();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			isBeingDragged = false;
			break;
		}
		return isBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (!scroller.isFinished()) {
				scroller.abortAnimation();
			}
			lastMotionY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			// A finger moving up gives a positive delta, which scrolls the content up toward later
			// pages.
			int deltaY = (int) (lastMotionY - y);
			lastMotionY = y;
			// not past the first page nor the last one
			int maxScroll = Math.max(0, (getChildCount() - 1) * getHeight());
			// With 3 children 1000 px high, the scroll stays between 0 and 2000.
			int newY = Math.max(0, Math.min(getScrollY() + deltaY, maxScroll));
			scrollTo(0, newY);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			velocityTracker.computeCurrentVelocity(1000);
			int velocityY = (int) velocityTracker.getYVelocity();
			// A positive velocity is a fling downward, which goes back to the previous page.
			if (velocityY > SNAP_VELOCITY && currentPage > 0) {
				snapToPage(currentPage - 1);
			} else if (velocityY < -SNAP_VELOCITY && currentPage < getChildCount() - 1) {
				snapToPage(currentPage + 1);
			} else {
				int height = getHeight();
				// Adding half a height rounds to the nearest page: at 1000 px, scroll 1400 gives
				// page 1 and 1600 gives page 2; a height of 0 keeps the current page.
				snapToPage(height == 0 ? currentPage : (getScrollY() + height / 2) / height);
			}
			velocityTracker.recycle();
			velocityTracker = null;
			isBeingDragged = false;
			break;
		}
		return true;
	}

	private void snapToPage(int page) {
		// Clamped to the children, so a fling or nearest page past either end stays on the first
		// or last page.
		page = Math.max(0, Math.min(page, getChildCount() - 1));
		int delta = page * getHeight() - getScrollY();
		// The duration in ms equals the distance in px, so 300 px take 300 ms.
		scroller.startScroll(0, getScrollY(), 0, delta, Math.abs(delta));
		invalidate();
		// The listener hears only real page changes.
		if (page != currentPage) {
			currentPage = page;
			if (pageListener != null) {
				pageListener.page(currentPage);
			}
		}
	}

	/** Hears which page is shown after it changed. */
	public interface PageListener {
		void page(int page);
	}
}
