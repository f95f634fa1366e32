package com.pelranor.tvconnector.sdk.loader.image;

import android.content.Context;

import com.pelranor.tvconnector.sdk.image.cache.ImageCacheManager;
import com.pelranor.tvconnector.sdk.image.loader.DisplayOptions;

/**
 * What ImageCache works with, built by ImageCacheConfigBuilder. A null cache manager means no
 * memory cache.
 */
public final class ImageCacheConfig {
	public final Context context;
	public final DisplayOptions defaultOptions;
	public final ImageCacheManager cacheManager;

	ImageCacheConfig(Context context, DisplayOptions defaultOptions, ImageCacheManager cacheManager) {
		this.context = context;
		this.defaultOptions = defaultOptions;
		this.cacheManager = cacheManager;
	}
}
