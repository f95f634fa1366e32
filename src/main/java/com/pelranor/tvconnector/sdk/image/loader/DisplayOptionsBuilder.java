package com.pelranor.tvconnector.sdk.image.loader;

import android.graphics.Bitmap;

/**
 * Defaults: memory cache on, ARGB_8888. Loads are local and into no view, so there is no disk
 * cache to use and no view to reset: those two calls change nothing.
 */
public final class DisplayOptionsBuilder {
	private boolean cacheInMemory = true;
	private Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;

	public final DisplayOptionsBuilder cacheInMemory(boolean cacheInMemory) {
		this.cacheInMemory = cacheInMemory;
		return this;
	}

	public final DisplayOptionsBuilder cacheOnDisk() {
		return this;
	}

	public final DisplayOptionsBuilder resetBeforeLoading() {
		return this;
	}

	public final DisplayOptionsBuilder bitmapConfig(Bitmap.Config bitmapConfig) {
		this.bitmapConfig = bitmapConfig;
		return this;
	}

	public final DisplayOptions build() {
		return new DisplayOptions(cacheInMemory, bitmapConfig);
	}
}
