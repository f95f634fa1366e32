package com.pelranor.tvconnector.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

/**
 * The start of the SDK: a game's Activity extends this one. onCreate prepares the process and
 * inits the SDK; the window's keys and generic motions go through the SDK first. A game that
 * wants to know when init has finished overrides onInitFinished, which runs on the init thread.
 */
public class PelranorActivity extends Activity implements InitCallback {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The image cache that initSdk sets up loads the cursor images during init.
		EnvInit.initSdk(this);
		PelranorSdk.getInstance().init(this, this);
	}

	@Override
	public void onInitFinished() {
	}

	/**
	 * True when the SDK turned the motion into touches or cursor moves.
	 */
	public static boolean handleGenericMotion(MotionEvent event) {
		return PelranorSdk.getInstance().dispatchGenericMotionEvent(event);
	}

	/**
	 * The key to hand on, possibly with another key code, or null when the SDK consumed it.
	 */
	public static KeyEvent translateKeyEvent(KeyEvent event, boolean fromDialog) {
		return PelranorSdk.getInstance().dispatchKeyEvent(event, fromDialog);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		KeyEvent result = translateKeyEvent(event, false);
		return result == null || super.dispatchKeyEvent(result);
	}

	@Override
	public boolean dispatchGenericMotionEvent(MotionEvent event) {
		return handleGenericMotion(event) || super.dispatchGenericMotionEvent(event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		PelranorSdk.pauseMouse();
	}

	@Override
	protected void onResume() {
		super.onResume();
		PelranorSdk.resumeMouse();
	}
}
