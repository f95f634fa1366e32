/*
 * Stand-in for the hooks of the YunOS (Lemur) VM, which cannot run on a JVM: dialog show, sensor
 * register and the two sensor unregister calls. Each logs that it was asked for.
 */
package com.pelranor.tvconnector.sdk.hook;

import android.util.Log;

public final class PelranorYunosHook {
	public static void hkamds() {
		Log.i("PelranorYunosHook", "hook Dialog.show");
	}

	public static void hkasmrl() {
		Log.i("PelranorYunosHook", "hook SensorManager.registerListener");
	}

	public static void hkasmurl1() {
		Log.i("PelranorYunosHook", "hook SensorManager.unregisterListener(listener, sensor)");
	}

	public static void hkasmurl2() {
		Log.i("PelranorYunosHook", "hook SensorManager.unregisterListener(listener)");
	}
}
