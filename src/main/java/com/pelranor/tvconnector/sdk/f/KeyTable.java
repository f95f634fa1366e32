/*
 * Maps Linux gamepad button scan codes to Android key codes through one fixed table filled once
 * when the class loads. translate(0x13b) gives KEYCODE_BUTTON_START.
 */
package com.pelranor.tvconnector.sdk.f;

import android.util.SparseIntArray;
import android.view.KeyEvent;

/**
 * Linux gamepad scan codes (BTN_* of input-event-codes.h) and the Android key codes they stand
 * for.
 */
public final class KeyTable {
	private static final SparseIntArray TABLE = new SparseIntArray();

	static {
		TABLE.put(0x130, KeyEvent.KEYCODE_BUTTON_A);
		TABLE.put(0x131, KeyEvent.KEYCODE_BUTTON_B);
		TABLE.put(0x132, KeyEvent.KEYCODE_BUTTON_C);
		TABLE.put(0x133, KeyEvent.KEYCODE_BUTTON_X);
		TABLE.put(0x134, KeyEvent.KEYCODE_BUTTON_Y);
		TABLE.put(0x135, KeyEvent.KEYCODE_BUTTON_Z);
		TABLE.put(0x136, KeyEvent.KEYCODE_BUTTON_L1);
		TABLE.put(0x137, KeyEvent.KEYCODE_BUTTON_R1);
		TABLE.put(0x138, KeyEvent.KEYCODE_BUTTON_L2);
		TABLE.put(0x139, KeyEvent.KEYCODE_BUTTON_R2);
		TABLE.put(0x13a, KeyEvent.KEYCODE_BUTTON_SELECT);
		TABLE.put(0x13b, KeyEvent.KEYCODE_BUTTON_START);
		TABLE.put(0x13c, KeyEvent.KEYCODE_BUTTON_MODE);
		TABLE.put(0x13d, KeyEvent.KEYCODE_BUTTON_THUMBL);
		TABLE.put(0x13e, KeyEvent.KEYCODE_BUTTON_THUMBR);
		// The four BTN_DPAD_* scan codes map to the Android D-pad keys.
		TABLE.put(0x220, KeyEvent.KEYCODE_DPAD_UP);
		TABLE.put(0x221, KeyEvent.KEYCODE_DPAD_DOWN);
		TABLE.put(0x222, KeyEvent.KEYCODE_DPAD_LEFT);
		TABLE.put(0x223, KeyEvent.KEYCODE_DPAD_RIGHT);
	}

	/**
	 * Returns 0 for a scan code that is no gamepad button.
	 */
	public static int translate(int scanCode) {
		// 0 is KEYCODE_UNKNOWN, the result for any scan code not in the table, such as 0x140.
		return TABLE.get(scanCode, 0);
	}
}
