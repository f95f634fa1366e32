package com.pelranor.tvconnector.sdk.image.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * The memory cache of decoded bitmaps, keyed by URI and sized to an eighth of the heap.
 */
public final class ImageCacheManager {
	private static ImageCacheManager instance = null;
	private LruCache cache = null;

	public static synchronized ImageCacheManager getInstance(Context context) {
		if (instance == null) {
			instance = new ImageCacheManager();
		}
		return instance;
	}

	public final synchronized void init() {
		if (cache == null) {
			cache = new LruCache((int) (Runtime.getRuntime().maxMemory() / 8)) {
				@Override
				protected int sizeOf(Object key, Object value) {
					return ((Bitmap) value).getByteCount();
				}
			};
		}
	}

	/**
	 * Null when the URI is not cached, or when its bitmap was recycled by its user.
	 */
	public final synchronized Bitmap get(String uri) {
		Bitmap bitmap = cache == null ? null : (Bitmap) cache.get(uri);
		return bitmap == null || bitmap.isRecycled() ? null : bitmap;
	}

	public final synchronized void put(String uri, Bitmap bitmap) {
		if (cache != null) {
			cache.put(uri, bitmap);
		}
	}
}
