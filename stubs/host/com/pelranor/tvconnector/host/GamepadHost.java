/*
 * Stand-in for a gamepad plugged into the TV: it registers the input device with Robolectric's
 * InputManager and makes the key and motion events that the device would send.
 */
package com.pelranor.tvconnector.host;

import android.content.Context;
import android.hardware.input.InputManager;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

import static org.robolectric.Shadows.shadowOf;

public final class GamepadHost {
	/** Dead zone (flat) of each stick axis. */
	public static final float FLAT = 0.1f;
	private static final int[] AXES = {MotionEvent.AXIS_X, MotionEvent.AXIS_Y, MotionEvent.AXIS_Z,
			MotionEvent.AXIS_RZ, MotionEvent.AXIS_HAT_X, MotionEvent.AXIS_HAT_Y};

	/** A gamepad with two sticks and a hat, or with sources 0 a keyboard. */
	public static void attach(Context context, int id, String name, int sources) {
		InputDevice.Builder builder = new InputDevice.Builder().setId(id).setName(name).setSources(sources);
		for (int axis : AXES) {
			builder.addMotionRange(axis, InputDevice.SOURCE_JOYSTICK, -1, 1, axis >= MotionEvent.AXIS_HAT_X ? 0 : FLAT, 0, 0);
		}
		shadowOf(context.getSystemService(InputManager.class)).addInputDevice(builder.build());
	}

	public static void attach(Context context, int id, String name) {
		attach(context, id, name, InputDevice.SOURCE_GAMEPAD | InputDevice.SOURCE_JOYSTICK);
	}

	public static KeyEvent key(int deviceId, int action, int keyCode, int scanCode) {
		long now = SystemClock.uptimeMillis();
		return new KeyEvent(now, now, action, keyCode, 0, 0, deviceId, scanCode, 0, InputDevice.SOURCE_GAMEPAD);
	}

	/** A joystick move with the hat, the left stick and the right stick where given. */
	public static MotionEvent axes(int deviceId, float hatX, float hatY, float x, float y, float z, float rz) {
		MotionEvent.PointerProperties[] properties = {new MotionEvent.PointerProperties()};
		MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords()};
		float[] values = {x, y, z, rz, hatX, hatY};
		for (int i = 0; i < AXES.length; i++) {
			coords[0].setAxisValue(AXES[i], values[i]);
		}
		long now = SystemClock.uptimeMillis();
		return MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 1, properties, coords, 0, 0, 1, 1, deviceId, 0,
				InputDevice.SOURCE_JOYSTICK, 0);
	}
}
