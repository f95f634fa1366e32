/*
 * Stand-in for the VM hook engine, which hooks methods inside Dalvik and cannot run on a JVM.
 * It logs each hook it is asked for; it never calls the callback.
 */
package com.pelranor.tvconnector.sdk.hook;

import android.util.Log;

public final class MethodHooker {
	/**
	 * The arguments are the parameter types of the method, then its HookCallback.
	 */
	public static void hookMethod(Class clazz, String methodName, Object... typesAndCallback) {
		StringBuilder name = new StringBuilder(clazz.getName()).append('.').append(methodName).append('(');
		for (int i = 0; i < typesAndCallback.length - 1; i++) {
			name.append(i == 0 ? "" : ",").append(((Class) typesAndCallback[i]).getName());
		}
		name.append(')');
		Log.i("MethodHooker", "hooked " + name);
	}
}
