/*
 * Callback that a WheelView calls with the previous and the new current item index each time that
 * index changes.
 */
package com.ixnezo.utils.wheel;

/**
 * Told each time the current item of a WheelView changes.
 */
public interface OnWheelChangedListener {

	void onChanged(WheelView wheel, int oldValue, int newValue);
}
