/*
 * Stand-in for the reporter of the bundled statistics client, an outside analytics service that
 * is not rebuilt. It logs each report instead of sending it.
 */
package com.pelranor.tvconnector.sdk.a.a;

import android.util.Log;

public final class StatsReporter {
	private static final StatsReporter instance = new StatsReporter();

	public static StatsReporter getInstance() {
		return instance;
	}

	public final void report(String event, String arg1, String arg2) {
		Log.i("StatsReporter", "report " + event + " " + arg1 + " " + arg2);
	}
}
