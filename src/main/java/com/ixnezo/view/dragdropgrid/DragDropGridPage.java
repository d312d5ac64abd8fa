/*
 * Ordered tile list for one page, backed by an ArrayList. Its remove and swap methods work by
 * position and throw for an index outside the list, as the List methods do.
 */
package com.ixnezo.view.dragdropgrid;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The tiles of one page of a PagedDragDropGrid, in display order.
 */
public class DragDropGridPage {

	private List<DragDropGridItem> items = new ArrayList<DragDropGridItem>();

	public List<DragDropGridItem> getItems() {
		return items;
	}

	public void setItems(List<DragDropGridItem> items) {
		// The list passed in is kept as it is, not copied, so later changes the caller makes to it
		// show up here.
		this.items = items;
	}

	public void addItem(DragDropGridItem item) {
		items.add(item);
	}

	public DragDropGridItem removeItem(int index) {
		return items.remove(index);
	}

	public void deleteItem(int index) {
		items.remove(index);
	}

	public void swapItems(int indexA, int indexB) {
		Collections.swap(items, indexA, indexB);
	}
}
