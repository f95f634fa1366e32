package com.pelranor.tvconnector.sdk.util;

import android.util.Log;

/**
 * Logs through android.util.Log, tagged with the class that asked for the logger. The static
 * calls carry no text: they log the file and line of their caller.
 */
public final class Logger {
	private static final String TAG = "pelranor";
	private final String tag;

	private Logger(String tag) {
		this.tag = tag;
	}

	public static Logger getLogger(Class clazz) {
		return new Logger(clazz.getSimpleName());
	}

	public final void info(String msg) {
		Log.i(tag, msg);
	}

	public final void log(String msg) {
		Log.d(tag, msg);
	}

	public final void debug(String msg) {
		Log.v(tag, msg);
	}

	public static void debug() {
		Log.d(TAG, caller());
	}

	public static void trace() {
		Log.v(TAG, caller());
	}

	public static void error() {
		Log.e(TAG, caller());
	}

	// Index 0 is getStackTrace, 1 this method, 2 the static call above, 3 its caller.
	private static String caller() {
		StackTraceElement e = Thread.currentThread().getStackTrace()[3];
		return e.getClassName() + "." + e.getMethodName() + "(" + e.getFileName() + ":" + e.getLineNumber() + ")";
	}
}
