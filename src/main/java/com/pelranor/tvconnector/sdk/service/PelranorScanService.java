package com.pelranor.tvconnector.sdk.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.pelranor.tvconnector.sdk.util.ContextBinder;

/**
 * The SDK's service, started by EnvInit, and the state of a scan. A scan is the "connect your
 * phone" hint: requestScan shows ScanHintActivity, whose lifecycle sets the state that the
 * dispatcher reads.
 */
public class PelranorScanService extends Service {
	static volatile boolean scanning = false;
	static volatile boolean hintActivity = false;
	static volatile boolean paused = false;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Shows the hint over the game, from the context that EnvInit bound.
	 */
	public static void requestScan() {
		Context context = ContextBinder.get();
		scanning = true;
		Intent intent = new Intent(context, ScanHintActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/** From the request until the hint closes. */
	public static boolean isScanning() {
		return scanning;
	}

	/** While the hint is in front. */
	public static boolean isHintActivity() {
		return hintActivity;
	}

	/** While the hint shows, so the game behind it is paused. */
	public static boolean isPaused() {
		return paused;
	}
}
