/*
 * Stand-in for the TV's input dispatch, as a Robolectric shadow (named in robolectric.properties).
 * On a device, Instrumentation's injected events reach the window in front; Robolectric's
 * InputManagerGlobal drops them. This hands each one to the main thread and dispatches it to the
 * touchable or focused window there, through Robolectric's UiAutomation, waiting as a sync
 * injection waits: the test thread must idle the main looper meanwhile.
 */
package com.pelranor.tvconnector.host;

import android.hardware.input.InputManagerGlobal;
import android.os.Handler;
import android.os.Looper;
import android.view.InputEvent;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInputManagerGlobal;
import org.robolectric.shadows.ShadowUiAutomation;

@Implements(value = InputManagerGlobal.class, isInAndroidSdk = false)
public class InputInjectionHost extends ShadowInputManagerGlobal {

	@Implementation
	protected boolean injectInputEvent(InputEvent event, int mode) {
		return inject(event);
	}

	@Implementation
	protected boolean injectInputEvent(InputEvent event, int mode, int targetUid) {
		return inject(event);
	}

	private static boolean inject(final InputEvent event) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			return ShadowUiAutomation.injectInputEvent(event);
		}
		FutureTask<Boolean> task = new FutureTask<>(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ShadowUiAutomation.injectInputEvent(event);
			}
		});
		new Handler(Looper.getMainLooper()).post(task);
		try {
			return task.get();
		} catch (Exception e) {
			return false;
		}
	}
}
