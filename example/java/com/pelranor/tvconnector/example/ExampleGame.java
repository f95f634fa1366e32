package com.pelranor.tvconnector.example;

import android.view.KeyEvent;
import android.view.MotionEvent;

import com.pelranor.tvconnector.sdk.PelranorActivity;

import java.util.concurrent.CountDownLatch;

/**
 * An example game: its activity extends PelranorActivity and prints what reaches its window, the
 * touches the SDK injected and the keys it handed back.
 */
public class ExampleGame extends PelranorActivity {
	final CountDownLatch initDone = new CountDownLatch(1);

	@Override
	public void onInitFinished() {
		System.out.println("SDK init finished");
		initDone.countDown();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		System.out.println("  touch " + MotionEvent.actionToString(event.getAction()) + " at "
				+ (int) event.getX(event.getActionIndex()) + "," + (int) event.getY(event.getActionIndex())
				+ ", pointers " + event.getPointerCount());
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		System.out.println("  key down, key code " + keyCode);
		return true;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		System.out.println("  key up, key code " + keyCode);
		return true;
	}
}
