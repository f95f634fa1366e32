package com.pelranor.tvconnector.sdk.util;

import android.content.Context;

/**
 * Holds the application context for the SDK's static entry points that take none, such as
 * PelranorScanService.requestScan.
 */
public final class ContextBinder {
	private static Context context;

	public static void bind(Context context) {
		ContextBinder.context = context;
	}

	public static Context get() {
		return context;
	}
}
