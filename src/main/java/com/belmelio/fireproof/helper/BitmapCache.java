/*
 * In-memory LRU bitmap cache for Volley's ImageLoader, keyed by URL and limited to one eighth of
 * the heap limit.
 */
package com.belmelio.fireproof.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * Volley ImageLoader的内存图片缓存(最大内存的1/8)
 */
public class BitmapCache implements ImageLoader.ImageCache {
	private LruCache<String, Bitmap> mCache;

	public BitmapCache(Context context) {
		// The limit is in bytes; for example, a 256 MB heap gives 32 MB.
		int maxSize = (int) (Runtime.getRuntime().maxMemory() / 8);
		mCache = new LruCache<String, Bitmap>(maxSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// Entries are weighed in bytes so they are measured in the same unit as the limit.
				return bitmap.getRowBytes() * bitmap.getHeight();
			}
		};
	}

	@Override
	public Bitmap getBitmap(String url) {
		return mCache.get(url);
	}

	@Override
	public void putBitmap(String url, Bitmap bitmap) {
		mCache.put(url, bitmap);
	}
}
