/*
 * Owns one size-bounded in-memory LRU of decoded bitmaps keyed by uri. The clear methods all reach
 * this same cache, either wholly or for one uri. A null uri is never passed on to LruCache.
 */
package com.ixnezo.Bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * The bitmap cache shared by all displays: decoded bitmaps are kept in memory by uri, up to an
 * eighth of the memory the app may use, the least recently used going first.
 */
public class BitmapGlobalConfig {
	private BitmapCache bitmapCache;

	public BitmapGlobalConfig(Context context) {
		// Example: a 256 MB heap limit gives a 32 MB cache. The min keeps the long from
		// overflowing int when the runtime reports no limit.
		int maxSize = (int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE);
		bitmapCache = new BitmapCache(maxSize);
	}

	public BitmapCache getBitmapCache() {
		return bitmapCache;
	}

	/**
	 * Bitmaps are only kept in memory, so clearing the cache is clearing the memory cache.
	 */
	public void clearCache() {
		bitmapCache.clearCache();
	}

	public void clearMemoryCache() {
		bitmapCache.clearCache();
	}

	public void clearCache(String uri) {
		bitmapCache.removeBimap(uri);
	}

	public void clearMemoryCache(String uri) {
		bitmapCache.removeBimap(uri);
	}

	/**
	 * Memory cache of bitmaps by uri, sized in bytes.
	 */
	public static class BitmapCache {
		private LruCache<String, Bitmap> memCache;

		BitmapCache(int maxBytes) {
			memCache = new LruCache<String, Bitmap>(maxBytes) {
				@Override
				protected int sizeOf(String key, Bitmap bitmap) {
					// Counts bytes, not entries: a 100 by 100 ARGB_8888 bitmap is 400 row bytes
					// times 100 rows, so 40000 bytes.
					return bitmap.getRowBytes() * bitmap.getHeight();
				}
			};
		}

		public Bitmap getBitmapFromMemCache(String uri, BitmapDisplayConfig config) {
			// A hit also marks the entry as the most recently used.
			return uri == null ? null : memCache.get(uri);
		}

		public void addBitmapToMemoryCache(String uri, BitmapDisplayConfig config, Bitmap bitmap) {
			if (uri != null && bitmap != null)
				memCache.put(uri, bitmap);
		}

		public boolean containsKey(String uri) {
			// Checking through get also refreshes the entry's place in the LRU order.
			return uri != null && memCache.get(uri) != null;
		}

		public void removeBimap(String uri) {
			if (uri != null)
				memCache.remove(uri);
		}

		public void clearCache() {
			memCache.evictAll();
		}

		/**
		 * Bytes held now.
		 */
		public int getCacheSize() {
			// Sum of sizeOf over all entries, because sizeOf is overridden above.
			return memCache.size();
		}
	}
}
