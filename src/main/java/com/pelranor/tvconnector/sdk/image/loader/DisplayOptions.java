package com.pelranor.tvconnector.sdk.image.loader;

import android.graphics.Bitmap;

/**
 * How a bitmap is loaded, built by DisplayOptionsBuilder. ImageCache.loadBitmap decodes local
 * files into no view, so only the memory cache switch and the pixel format apply.
 */
public final class DisplayOptions {
	final boolean cacheInMemory;
	final Bitmap.Config bitmapConfig;

	DisplayOptions(boolean cacheInMemory, Bitmap.Config bitmapConfig) {
		this.cacheInMemory = cacheInMemory;
		this.bitmapConfig = bitmapConfig;
	}
}
