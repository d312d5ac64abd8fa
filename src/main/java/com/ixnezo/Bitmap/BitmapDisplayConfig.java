/*
 * Holds per-display settings for bitmaps, now only the animation; cloneNew gives a caller its own
 * copy to adjust.
 */
package com.ixnezo.Bitmap;

import android.view.animation.Animation;

/**
 * How a bitmap is shown: the animation played when it is put on a view (none by default).
 */
public class BitmapDisplayConfig {
	private Animation animation;

	public Animation getAnimation() {
		return animation;
	}

	/**
	 * A copy with the same settings, which can be changed without touching this one.
	 */
	public BitmapDisplayConfig cloneNew() {
		BitmapDisplayConfig config = new BitmapDisplayConfig();
		// Shallow copy: both configs point to the same Animation object.
		config.animation = this.animation;
		return config;
	}
}
