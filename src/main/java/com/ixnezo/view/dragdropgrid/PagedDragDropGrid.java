/*
 * Lays all pages side by side in one wide strip and shows a page by scrolling to page index times
 * width. setAdapter takes every view once. pages mirrors the adapter's order: on each swap, page
 * move or delete the adapter is called first, then pages is changed the same way. A long press
 * from the GestureDetector starts a drag; onTouchEvent then routes moves to drag and the release
 * to drop. followFinger moves the tile by translation, so its layout cell stays apart from where
 * it is drawn.
 */
package com.ixnezo.view.dragdropgrid;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of tiles in pages side by side, one page on screen. A horizontal fling changes the page.
 * A long press picks a tile up; dragged over another tile the two swap places, dragged to the
 * left or right edge it moves to the end of the page there, and dropped on the delete zone it is
 * deleted. Every change goes through the adapter.
 */
public class PagedDragDropGrid extends ViewGroup {
	// share of the width at each side where a dragged tile moves to the next page
	private static final float EDGE_RATE = 0.1f;
	private static final int DELETE_ZONE_COLOR = 0x80FF0000;

	private PagedDragDropGridAdapter adapter;
	private OnPageChangedListener pageChangedListener;
	// tile views per page, in adapter order
	private List<List<View>> pages = new ArrayList<List<View>>();
	private int currentPage = 0;
	private int columns = 1;
	private int cellWidth;
	private int cellHeight;

	private GestureDetector gestureDetector;
	private View dragged;
	/**
	 * Position of the dragged tile in pages.get(currentPage). It is updated on every swap or page
	 * move and set to -1 when no drag runs.
	 */
	private int draggedIndex = -1;
	// touch point inside the dragged cell when it was picked up
	private float grabX, grabY;
	// last touch point of the drag
	private float lastX, lastY;
	// a tile moved to another page must leave the edge before it can move again
	private boolean edgeMoved;
	private Paint zonePaint = new Paint();

	public PagedDragDropGrid(Context context) {
		this(context, null);
	}

	public PagedDragDropGrid(Context context, AttributeSet attrs) {
		super(context, attrs);
		setChildrenDrawingOrderEnabled(true);
		setWillNotDraw(false);
		zonePaint.setColor(DELETE_ZONE_COLOR);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public void onLongPress(MotionEvent e) {
				startDrag(e.getX(), e.getY());
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// Flings during a drag, or flings more vertical than horizontal, are ignored. A
				// leftward fling (negative velocity) goes to the next page; showPage drops steps
				// past either end.
				if (dragged != null || Math.abs(velocityX) < Math.abs(velocityY)) {
					return false;
				}
				showPage(velocityX < 0 ? currentPage + 1 : currentPage - 1);
				return true;
			}
		});
	}

	public void setAdapter(PagedDragDropGridAdapter adapter) {
		this.adapter = adapter;
		removeAllViews();
		pages.clear();
		for (int p = 0; p < adapter.pageCount(); p++) {
			List<View> views = new ArrayList<View>();
			for (int i = 0; i < adapter.itemCountInPage(p); i++) {
				View v = adapter.view(p, i);
				views.add(v);
				addView(v);
			}
			pages.add(views);
		}
		requestLayout();
	}

	public void setOnPageChangedListener(OnPageChangedListener listener) {
		pageChangedListener = listener;
	}

	public int currentPage() {
		return currentPage;
	}

	public void restoreCurrentPage(int page) {
		currentPage = page;
		requestLayout();
	}

	private void showPage(int page) {
		if (page < 0 || page >= pages.size() || page == currentPage) {
			return;
		}
		currentPage = page;
		scrollTo(currentPage * getWidth(), 0);
		if (pageChangedListener != null) {
			pageChangedListener.onPageChanged(this, currentPage);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		cellWidth = 0;
		cellHeight = 0;
		int maxItems = 0;
		for (List<View> views : pages) {
			maxItems = Math.max(maxItems, views.size());
			for (View v : views) {
				// Each child gets at most the full width and an unbounded height. The largest
				// results become the one cell size shared by all tiles.
				measureChild(v, MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
						MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
				cellWidth = Math.max(cellWidth, v.getMeasuredWidth());
				cellHeight = Math.max(cellHeight, v.getMeasuredHeight());
			}
		}
		if (adapter != null && adapter.columnCount() != PagedDragDropGridAdapter.AUTOMATIC) {
			columns = adapter.columnCount();
		} else {
			// AUTOMATIC columns means as many whole cells as fit. Example: width 720 and widest
			// tile 200 give 3 columns, and cellWidth then becomes 240.
			columns = cellWidth > 0 ? width / cellWidth : 1;
		}
		columns = Math.max(columns, 1);
		cellWidth = width / columns;
		int rows;
		if (adapter != null && adapter.rowCount() != PagedDragDropGridAdapter.AUTOMATIC) {
			rows = adapter.rowCount();
		} else {
			// AUTOMATIC rows means enough rows for the fullest page, rounded up: 7 tiles in 3
			// columns need 3 rows.
			rows = (maxItems + columns - 1) / columns;
		}
		setMeasuredDimension(width, resolveSize(rows * cellHeight, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int p = 0; p < pages.size(); p++) {
			List<View> views = pages.get(p);
			for (int i = 0; i < views.size(); i++) {
				View v = views.get(i);
				// Tiles are centred in their cell, and page p is shifted p widths to the right.
				// Example: width 720 and 3 columns of 240; tile 4 on page 1 gets a cell starting
				// at x 720 + 240 = 960, one row down.
				int left = p * width + (i % columns) * cellWidth + (cellWidth - v.getMeasuredWidth()) / 2;
				int top = (i / columns) * cellHeight + (cellHeight - v.getMeasuredHeight()) / 2;
				v.layout(left, top, left + v.getMeasuredWidth(), top + v.getMeasuredHeight());
			}
		}
		// Layout restores the scroll to the current page. During a drag the translation is worked
		// out again, because a swap or page move may have given the tile a new cell.
		scrollTo(currentPage * width, 0);
		if (dragged != null) {
			followFinger();
		}
	}

	@Override
	protected int getChildDrawingOrder(int childCount, int i) {
		// the dragged tile is drawn last, above the others
		int draggedChild = dragged != null ? indexOfChild(dragged) : -1;
		if (draggedChild < 0) {
			return i;
		}
		if (i == childCount - 1) {
			return draggedChild;
		}
		// Maps draw position i to a child index. Positions before the dragged child are unchanged,
		// later ones shift by one, and the last position draws the dragged child. Example: 5
		// children, dragged child 2, drawn as 0, 1, 3, 4, 2.
		return i >= draggedChild ? i + 1 : i;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// Drawn after the children so it covers them, and offset by the scroll so it stays on the
		// visible page.
		if (dragged != null && adapter.showRemoveDropZone()) {
			int top = getDeleteZoneTop();
			canvas.drawRect(getScrollX(), top, getScrollX() + getWidth(), top + getDeleteZoneHeight(), zonePaint);
		}
	}

	private int getDeleteZoneHeight() {
		return Math.max(cellHeight / 2, 1);
	}

	private int getDeleteZoneTop() {
		return adapter.deleteDropZoneLocation() == PagedDragDropGridAdapter.TOP ? 0 : getHeight() - getDeleteZoneHeight();
	}

	/** Index in the current page of the cell at the point, or -1. */
	private int cellAt(float x, float y) {
		// x and y are on-screen view coordinates, so only the current page is hit-tested. Zero
		// cell sizes, as before the first measure, hit nothing.
		if (x < 0 || y < 0 || x >= getWidth() || cellWidth == 0 || cellHeight == 0) {
			return -1;
		}
		// The column is clamped because width / columns can leave pixels past the last column.
		// Width 721 in 3 columns of 240 puts x = 720 in column 3, which is clamped to 2.
		int col = Math.min((int) x / cellWidth, columns - 1);
		int index = ((int) y / cellHeight) * columns + col;
		return index < pages.get(currentPage).size() ? index : -1;
	}

	private int cellLeft(int index) {
		return currentPage * getWidth() + (index % columns) * cellWidth;
	}

	private int cellTop(int index) {
		return (index / columns) * cellHeight;
	}

	private void startDrag(float x, float y) {
		if (pages.isEmpty()) {
			return;
		}
		int index = cellAt(x, y);
		if (index < 0) {
			return;
		}
		draggedIndex = index;
		dragged = pages.get(currentPage).get(index);
		// The grab point is measured from the cell's on-screen origin (cellLeft minus the scroll),
		// so followFinger can keep that same point under the finger.
		grabX = x - (cellLeft(index) - getScrollX());
		grabY = y - cellTop(index);
		lastX = x;
		lastY = y;
		edgeMoved = false;
		getParent().requestDisallowInterceptTouchEvent(true);
		invalidate();
	}

	/** Moves the dragged tile so that the grabbed point is under the finger. */
	private void followFinger() {
		// The centring term matches onLayout. At the moment of pickup the translation therefore
		// works out to 0, and afterwards the tile moves exactly as far as the finger does.
		dragged.setTranslationX(lastX + getScrollX() - grabX + (cellWidth - dragged.getWidth()) / 2 - dragged.getLeft());
		dragged.setTranslationY(lastY - grabY + (cellHeight - dragged.getHeight()) / 2 - dragged.getTop());
	}

	private void drag(float x, float y) {
		boolean atLeft = x < getWidth() * EDGE_RATE;
		boolean atRight = x > getWidth() * (1 - EDGE_RATE);
		if (!atLeft && !atRight) {
			edgeMoved = false;
		}
		// There must be a page on that side. edgeMoved stops a finger resting at an edge from
		// carrying the tile page after page; it is cleared once the finger leaves both edge zones.
		if ((atLeft || atRight) && !edgeMoved && (atLeft ? currentPage > 0 : currentPage < pages.size() - 1)) {
			edgeMoved = true;
			int landing = atLeft ? currentPage - 1 : currentPage + 1;
			if (atLeft) {
				adapter.moveItemToPreviousPage(currentPage, draggedIndex);
			} else {
				adapter.moveItemToNextPage(currentPage, draggedIndex);
			}
			pages.get(currentPage).remove(draggedIndex);
			// The tile is appended to the neighbouring page, so its new index is that page's last
			// one.
			pages.get(landing).add(dragged);
			draggedIndex = pages.get(landing).size() - 1;
			showPage(landing);
			requestLayout();
		} else if (!inDeleteZone(y)) {
			int target = cellAt(x, y);
			if (target >= 0 && target != draggedIndex) {
				adapter.swapItems(currentPage, draggedIndex, target);
				List<View> views = pages.get(currentPage);
				views.set(draggedIndex, views.get(target));
				views.set(target, dragged);
				draggedIndex = target;
				requestLayout();
			}
		}
		lastX = x;
		lastY = y;
		followFinger();
		invalidate();
	}

	private boolean inDeleteZone(float y) {
		int top = getDeleteZoneTop();
		return adapter.showRemoveDropZone() && y >= top && y < top + getDeleteZoneHeight();
	}

	private void drop(float y) {
		// A cancel passes y = -1, which lies outside any zone whose top is at 0 or lower, so a
		// cancel ends the drag without deleting.
		if (inDeleteZone(y)) {
			adapter.deleteItem(currentPage, draggedIndex);
			pages.get(currentPage).remove(draggedIndex);
			removeView(dragged);
		}
		dragged.setTranslationX(0);
		dragged.setTranslationY(0);
		dragged = null;
		draggedIndex = -1;
		adapter.printLayout();
		requestLayout();
		invalidate();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Once a drag runs, touches are taken from the children so the moves reach onTouchEvent.
		return dragged != null;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (adapter == null) {
			return false;
		}
		gestureDetector.onTouchEvent(event);
		if (dragged != null) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_MOVE:
				drag(event.getX(), event.getY());
				break;
			case MotionEvent.ACTION_UP:
				drop(event.getY());
				break;
			case MotionEvent.ACTION_CANCEL:
				drop(-1);
				break;
			}
		}
		return true;
	}
}
