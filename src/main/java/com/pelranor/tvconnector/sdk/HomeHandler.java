/*
 * Holds the sdk weakly and, on message 0, launches the home screen through the sdk's context;
 * other message codes do nothing.
 */
package com.pelranor.tvconnector.sdk;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

final class HomeHandler extends Handler {

	private WeakReference sdkRef;

	public HomeHandler(PelranorSdk sdk) {
		sdkRef = new WeakReference(sdk);
	}

	public final void handleMessage(Message msg) {
		PelranorSdk sdk = (PelranorSdk) sdkRef.get();
		switch (msg.what) {
		case 0:
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			// NEW_TASK is required when the starting context is not an activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			sdk.mAppContext.startActivity(intent);
			break;
		default:
			break;
		}
	}
}
