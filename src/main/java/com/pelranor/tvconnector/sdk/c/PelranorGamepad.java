package com.pelranor.tvconnector.sdk.c;

import android.util.SparseIntArray;
import android.view.InputDevice;
import android.view.MotionEvent;

/**
 * One gamepad: its scan code remap from the key map file, the axes of its last motion, and the
 * state of the touch that its left stick holds.
 */
public final class PelranorGamepad {
	private final KeyMapper mapper;
	private final InputDevice device;
	private final SparseIntArray scanCodes;
	private float hatX, hatY, leftX, leftY, rightX, rightY;
	private int inputType = 0;
	private int direction = 2;
	private int dpadState = MotionEvent.ACTION_UP;
	private MotionEvent.PointerCoords lastTouch = null;
	private float lastX, lastY;

	PelranorGamepad(KeyMapper mapper, InputDevice device, SparseIntArray scanCodes) {
		this.mapper = mapper;
		this.device = device;
		this.scanCodes = scanCodes;
	}

	/**
	 * A scan code that the key map file does not remap stays as it is.
	 */
	public final int mapKey(int scanCode) {
		return scanCodes.get(scanCode, scanCode);
	}

	public final boolean isMouseMode() {
		return mapper.isMouseMode();
	}

	/**
	 * Reads the hat, the left stick and the right stick. The input type is what moved since the
	 * last update, the hat before the left stick before the right stick: 1, 2, 3, or 0 for none.
	 */
	public final void update(MotionEvent event) {
		float hx = event.getAxisValue(MotionEvent.AXIS_HAT_X);
		float hy = event.getAxisValue(MotionEvent.AXIS_HAT_Y);
		float lx = event.getAxisValue(MotionEvent.AXIS_X);
		float ly = event.getAxisValue(MotionEvent.AXIS_Y);
		float rx = event.getAxisValue(MotionEvent.AXIS_Z);
		float ry = event.getAxisValue(MotionEvent.AXIS_RZ);
		if (hx != hatX || hy != hatY) {
			inputType = 1;
			boolean wasCentred = hatX == 0 && hatY == 0;
			boolean centred = hx == 0 && hy == 0;
			direction = wasCentred ? 0 : centred ? 1 : 2;
		} else if (lx != leftX || ly != leftY) {
			inputType = 2;
		} else if (rx != rightX || ry != rightY) {
			inputType = 3;
		} else {
			inputType = 0;
		}
		hatX = hx;
		hatY = hy;
		leftX = lx;
		leftY = ly;
		rightX = rx;
		rightY = ry;
	}

	public final int getInputType() {
		return inputType;
	}

	/**
	 * For the hat: 0 pressed from the centre, 1 back to the centre, 2 moved between directions.
	 */
	public final int getDirection() {
		return direction;
	}

	public final float getDeadzoneX() {
		return flat(MotionEvent.AXIS_X);
	}

	public final float getDeadzoneY() {
		return flat(MotionEvent.AXIS_Y);
	}

	private float flat(int axis) {
		InputDevice.MotionRange range = device.getMotionRange(axis);
		return range == null ? 0 : range.getFlat();
	}

	public final int getDpadState() {
		return dpadState;
	}

	public final void setDpadState(int dpadState) {
		this.dpadState = dpadState;
	}

	public final MotionEvent.PointerCoords getLastTouch() {
		return lastTouch;
	}

	public final void setLastTouch(MotionEvent.PointerCoords lastTouch) {
		this.lastTouch = lastTouch;
	}

	public final void setLastX(float lastX) {
		this.lastX = lastX;
	}

	public final void setLastY(float lastY) {
		this.lastY = lastY;
	}

	public final String describe() {
		return device.getName() + " vendor=" + device.getVendorId() + " product=" + device.getProductId()
				+ " sources=0x" + Integer.toHexString(device.getSources()) + " remap=" + scanCodes
				+ " last=" + lastX + "," + lastY;
	}

	public final String toString() {
		return "PelranorGamepad [id=" + device.getId() + ", name=" + device.getName() + "]";
	}
}
