/*
 * Stand-in for the native bridge of the Dalvik hook engine, which cannot run on a JVM. It logs
 * the call.
 */
package com.pelranor.tvconnector.sdk.hook;

import android.util.Log;

public final class PelranorHookBridge {
	public static void initNative() {
		Log.i("PelranorHookBridge", "initNative");
	}
}
