/*
 * Pair of callbacks a WheelView sends once each per scroll, at its start and when it has settled
 * on an item.
 */
package com.ixnezo.utils.wheel;

/**
 * Told when a WheelView starts scrolling and when it has come to rest on an item.
 */
public interface OnWheelScrollListener {

	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}
