package com.pelranor.tvconnector.sdk.c;

import com.pelranor.tvconnector.sdk.CursorController;
import com.pelranor.tvconnector.sdk.InputDispatcher;
import com.pelranor.tvconnector.sdk.PelranorSdk;

/**
 * Moves the mouse cursor from the hat: each hat sample of -1, 0 or 1 per axis moves it one step.
 */
public final class DpadHandler {
	/** Pixels per hat sample, as far as full deflection of the right stick moves in one tick. */
	static final int STEP = 25;

	public static void moveCursor(InputDispatcher dispatcher, float x, float y) {
		CursorController mouse = PelranorSdk.getMouse();
		if (mouse != null) {
			mouse.moveBy(x * STEP, y * STEP);
		}
	}
}
