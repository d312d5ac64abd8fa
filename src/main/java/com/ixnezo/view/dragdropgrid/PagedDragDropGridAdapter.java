/*
 * Contract between the grid and its data. The grid reads counts and views in setAdapter, asks for
 * row and column counts while measuring, and calls the change methods before making the same swap,
 * move to the end of the neighbouring page, or removal in its own view lists.
 */
package com.ixnezo.view.dragdropgrid;

import android.view.View;

/**
 * Pages of tiles shown by a PagedDragDropGrid, and the changes the grid makes to them when the
 * user drags a tile.
 */
public interface PagedDragDropGridAdapter {

	/** rowCount / columnCount: let the grid work the count out from the tile sizes. */
	public static final int AUTOMATIC = -1;

	/** deleteDropZoneLocation: the delete zone is shown at the top or at the bottom. */
	public static final int TOP = 1;
	/**
	 * The grid only tests for TOP; BOTTOM and any other value put the zone at the bottom.
	 */
	public static final int BOTTOM = 2;

	public int pageCount();

	public int itemCountInPage(int page);

	public View view(int page, int index);

	public int rowCount();

	public int columnCount();

	public void printLayout();

	public void swapItems(int pageIndex, int itemIndexA, int itemIndexB);

	public void moveItemToPreviousPage(int pageIndex, int itemIndex);

	public void moveItemToNextPage(int pageIndex, int itemIndex);

	public void deleteItem(int pageIndex, int itemIndex);

	public int deleteDropZoneLocation();

	public boolean showRemoveDropZone();
}
