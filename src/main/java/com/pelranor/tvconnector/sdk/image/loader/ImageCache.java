/*
 * Resolves a URI to a bitmap through the config that init stores. A cache hit is returned as is.
 * On a miss the asset or file stream is opened and decoded in the pixel format the default options
 * give, and a non-null result is put back under the same URI. When the options turn memory caching
 * off, or the config has no cache manager, every call decodes again.
 */
package com.pelranor.tvconnector.sdk.image.loader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.pelranor.tvconnector.sdk.image.cache.ImageCacheManager;
import com.pelranor.tvconnector.sdk.loader.image.ImageCacheConfig;
import com.pelranor.tvconnector.sdk.util.Logger;

import java.io.FileInputStream;
import java.io.InputStream;

/**
 * Loads bitmaps from assets://path (the app's assets) and file://path. init must run first.
 */
public final class ImageCache {
	private static final String ASSETS = "assets://";
	private static final String FILE = "file://";
	private static ImageCache instance = null;
	static Logger log = Logger.getLogger(ImageCache.class);
	private ImageCacheConfig config;

	public static synchronized ImageCache getInstance() {
		if (instance == null) {
			instance = new ImageCache();
		}
		return instance;
	}

	public final void init(ImageCacheConfig config) {
		this.config = config;
	}

	/**
	 * Null for another scheme, a missing file or one that is no image.
	 */
	public final Bitmap loadBitmap(String uri) {
		DisplayOptions options = config.defaultOptions;
		// A null cache here skips both the lookup below and the put at the end, so either switch
		// alone turns caching off.
		ImageCacheManager cache = options.cacheInMemory ? config.cacheManager : null;
		Bitmap bitmap = cache == null ? null : cache.get(uri);
		if (bitmap != null) {
			return bitmap;
		}
		InputStream in = null;
		try {
			if (uri.startsWith(ASSETS)) {
				in = config.context.getAssets().open(uri.substring(ASSETS.length()));
			} else if (uri.startsWith(FILE)) {
				in = new FileInputStream(uri.substring(FILE.length()));
			} else {
				log.info("unknown scheme " + uri);
				return null;
			}
			BitmapFactory.Options decode = new BitmapFactory.Options();
			decode.inPreferredConfig = options.bitmapConfig;
			bitmap = BitmapFactory.decodeStream(in, null, decode);
		} catch (Exception e) {
			log.info("cannot load " + uri + ": " + e);
		} finally {
			try {
				if (in != null)
					in.close();
			} catch (Exception e) {
			}
		}
		if (bitmap != null && cache != null) {
			cache.put(uri, bitmap);
		}
		return bitmap;
	}
}
