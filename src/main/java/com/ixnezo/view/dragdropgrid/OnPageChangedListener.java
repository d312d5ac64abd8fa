/*
 * Callback that reports the page index a paged drag-and-drop grid has moved to.
 */
package com.ixnezo.view.dragdropgrid;

/**
 * Told when a PagedDragDropGrid shows another page.
 */
public interface OnPageChangedListener {

	void onPageChanged(PagedDragDropGrid sender, int newPageNumber);
}
