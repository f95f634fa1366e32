package com.pelranor.tvconnector.sdk.image.loader;

import android.graphics.Bitmap;

/**
 * Defaults: memory cache on, no disk cache, no reset, ARGB_8888.
 */
public final class DisplayOptionsBuilder {
	private boolean cacheInMemory = true;
	private boolean cacheOnDisk = false;
	private boolean resetBeforeLoading = false;
	private Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;

	public final DisplayOptionsBuilder cacheInMemory(boolean cacheInMemory) {
		this.cacheInMemory = cacheInMemory;
		return this;
	}

	public final DisplayOptionsBuilder cacheOnDisk() {
		this.cacheOnDisk = true;
		return this;
	}

	public final DisplayOptionsBuilder resetBeforeLoading() {
		this.resetBeforeLoading = true;
		return this;
	}

	public final DisplayOptionsBuilder bitmapConfig(Bitmap.Config bitmapConfig) {
		this.bitmapConfig = bitmapConfig;
		return this;
	}

	public final DisplayOptions build() {
		return new DisplayOptions(cacheInMemory, cacheOnDisk, resetBeforeLoading, bitmapConfig);
	}
}
