/*
 * Supplies a WheelView with its item texts, their count and the longest item's length, which the
 * wheel uses for its width.
 */
package com.ixnezo.utils.wheel;

/**
 * Items shown by a WheelView.
 */
public interface WheelAdapter {

	/** Text of the item at index. */
	public String getItem(int index);

	public int getItemsCount();

	/** Length in characters of the longest item, used to size the wheel. */
	public int getMaximumLength();

	public int getType();
}
