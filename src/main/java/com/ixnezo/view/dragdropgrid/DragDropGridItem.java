/*
 * Plain value holder for one grid tile: its fields are set once in the constructor and only read
 * afterwards.
 */
package com.ixnezo.view.dragdropgrid;

/**
 * One tile of a PagedDragDropGrid: an id, a label and an icon.
 */
public class DragDropGridItem {

	private long id;
	private String name;
	private int drawable;

	public DragDropGridItem(long id, String name, int drawable) {
		this.id = id;
		this.name = name;
		this.drawable = drawable;
	}

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getDrawable() {
		return drawable;
	}
}
