/*
 * Keeps the default display's pixel width and height in static fields. Both getters return zero
 * until init has run, and they keep the values from the last init.
 */
package com.pelranor.tvconnector.sdk.ui.screen;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * The size of the default display in pixels, read once by init.
 */
public final class ScreenMetrics {
	private static int width;
	private static int height;

	public static void init(Context context) {
		DisplayMetrics dm = new DisplayMetrics();
		((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		height = dm.heightPixels;
	}

	public static int getWidth() {
		return width;
	}

	public static int getHeight() {
		return height;
	}
}
