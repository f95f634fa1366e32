package com.pelranor.tvconnector.sdk.image.loader;

import android.graphics.Bitmap;

/**
 * How a bitmap is loaded, built by DisplayOptionsBuilder. ImageCache.loadBitmap decodes local
 * files into no view, so it reads the memory cache switch and the pixel format; the disk and
 * reset switches are kept for loads into views.
 */
public final class DisplayOptions {
	final boolean cacheInMemory;
	final boolean cacheOnDisk;
	final boolean resetBeforeLoading;
	final Bitmap.Config bitmapConfig;

	DisplayOptions(boolean cacheInMemory, boolean cacheOnDisk, boolean resetBeforeLoading, Bitmap.Config bitmapConfig) {
		this.cacheInMemory = cacheInMemory;
		this.cacheOnDisk = cacheOnDisk;
		this.resetBeforeLoading = resetBeforeLoading;
		this.bitmapConfig = bitmapConfig;
	}
}
