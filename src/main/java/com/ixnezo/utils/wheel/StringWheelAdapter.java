package com.ixnezo.utils.wheel;

import java.util.ArrayList;

/**
 * Serves labels from a caller-supplied list, which is stored by reference, not copied.
 */
public class StringWheelAdapter implements WheelAdapter {

    ArrayList<String> items;
    int type;
	@Override
	public String getItem(int index) {
		// An out-of-range index falls back to the first item. On an empty list that fallback
		// get(0) throws IndexOutOfBoundsException.
		return items != null ? (index>=0 && index < items.size() ? items.get(index) : items.get(0)) : null;
	}

	@Override
	public int getItemsCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public int getMaximumLength() {
        int maxlen = 0;
        if (items == null) {
			return 0;
		}else {
			// Assumes no null entries, since each item's length() is read.
			for (String item : items) {
				if (item.length() > maxlen) {
					maxlen = item.length();
				}
			}
		}
        return maxlen;
	}

	public StringWheelAdapter(ArrayList<String> items, int type) {
		super();
		this.items = items;
		this.type = type;
	}

	@Override
	public int getType() {
		return type;
	}

}
