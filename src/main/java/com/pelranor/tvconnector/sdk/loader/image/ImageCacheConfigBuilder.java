package com.pelranor.tvconnector.sdk.loader.image;

import android.content.Context;

import com.pelranor.tvconnector.sdk.image.cache.ImageCacheManager;
import com.pelranor.tvconnector.sdk.image.loader.DisplayOptions;
import com.pelranor.tvconnector.sdk.image.loader.DisplayOptionsBuilder;
import com.pelranor.tvconnector.sdk.loader.image.queue.TaskOrder;

public final class ImageCacheConfigBuilder {
	private final Context context;
	private DisplayOptions defaultOptions = new DisplayOptionsBuilder().cacheInMemory(false).build();
	private ImageCacheManager cacheManager = null;

	public ImageCacheConfigBuilder(Context context) {
		this.context = context;
	}

	/** Loads through the memory cache, decoded as ARGB_8888. */
	public final ImageCacheConfigBuilder useDefaultOptions() {
		this.defaultOptions = new DisplayOptionsBuilder().build();
		return this;
	}

	/** The memory cache is the process-wide one of ImageCacheManager. */
	public final ImageCacheConfigBuilder useDefaultCacheOptions() {
		this.cacheManager = ImageCacheManager.getInstance(context);
		return this;
	}

	/** Loads run at once on the caller's thread, so no queue takes an order. */
	public final ImageCacheConfigBuilder taskOrder(TaskOrder taskOrder) {
		return this;
	}

	public final ImageCacheConfig build() {
		return new ImageCacheConfig(context, defaultOptions, cacheManager);
	}
}
