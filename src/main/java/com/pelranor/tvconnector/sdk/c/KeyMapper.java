package com.pelranor.tvconnector.sdk.c;

import android.content.Context;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.pelranor.tvconnector.sdk.PelranorSdk;
import com.pelranor.tvconnector.sdk.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * Gamepad key mapping. Key codes become status bits, which the layout's event keys name; the key
 * map file in the data dir (keymap.json) turns mouse mode on, rebinds layout keys and remaps the
 * scan codes of each gamepad by its name:
 * <pre>
 * {"mouse": true, "keys": {"8192": 16384}, "pads": {"Gamepad name": {"304": 305}}}
 * </pre>
 */
public final class KeyMapper {
	public static final String FILE_NAME = "keymap.json";
	/** Stick deflection, as a share of full, that still counts as centred. */
	static final float DEADZONE = 0.2f;
	private static final SparseIntArray STATUS = new SparseIntArray();

	static {
		STATUS.put(KeyEvent.KEYCODE_DPAD_UP, 1);
		STATUS.put(KeyEvent.KEYCODE_DPAD_DOWN, 2);
		STATUS.put(KeyEvent.KEYCODE_DPAD_LEFT, 4);
		STATUS.put(KeyEvent.KEYCODE_DPAD_RIGHT, 8);
		STATUS.put(KeyEvent.KEYCODE_BUTTON_START, 16);
		STATUS.put(KeyEvent.KEYCODE_BUTTON_SELECT, 32);
		STATUS.put(KeyEvent.KEYCODE_BUTTON_THUMBL, 64);
		STATUS.put(KeyEvent.KEYCODE_BUTTON_THUMBR, 128);
		STATUS.put(KeyEvent.KEYCODE_BUTTON_L1, 256);
		STATUS.put(KeyEvent.KEYCODE_BUTTON_R1, 512);
		STATUS.put(KeyEvent.KEYCODE_BUTTON_L2, 1024);
		STATUS.put(KeyEvent.KEYCODE_BUTTON_R2, 2048);
		STATUS.put(KeyEvent.KEYCODE_DPAD_CENTER, 4096);
		STATUS.put(KeyEvent.KEYCODE_BUTTON_A, 8192);
		STATUS.put(KeyEvent.KEYCODE_BUTTON_B, 16384);
		STATUS.put(KeyEvent.KEYCODE_BUTTON_X, 32768);
		STATUS.put(KeyEvent.KEYCODE_BUTTON_Y, 65536);
	}

	static Logger log = Logger.getLogger(KeyMapper.class);
	private final Context context;
	private boolean mouseMode = false;
	private final SparseIntArray keys = new SparseIntArray();
	private final Map pads = new TreeMap();
	private final SparseArray gamepads = new SparseArray();
	/** The map as the file holds it, or null when there is no readable file. */
	private String saved = null;

	private KeyMapper(Context context) {
		this.context = context;
	}

	public static KeyMapper create(Context context) {
		return new KeyMapper(context);
	}

	private String path() {
		return PelranorSdk.getDataDir(context) + "/" + FILE_NAME;
	}

	/**
	 * Reads the key map file; a missing or broken file leaves the defaults: no mouse mode, no
	 * rebinding and no remap.
	 */
	public final synchronized void load() {
		mouseMode = false;
		keys.clear();
		pads.clear();
		gamepads.clear();
		saved = null;
		String text = PelranorSdk.readFile(path(), "UTF-8");
		if (text == null) {
			return;
		}
		try {
			JSONObject root = new JSONObject(text);
			JSONObject keyMap = root.optJSONObject("keys");
			if (keyMap != null) {
				toArray(keyMap, keys);
			}
			JSONObject padMap = root.optJSONObject("pads");
			if (padMap != null) {
				for (Iterator it = padMap.keys(); it.hasNext();) {
					String name = (String) it.next();
					SparseIntArray scanCodes = new SparseIntArray();
					toArray(padMap.getJSONObject(name), scanCodes);
					pads.put(name, scanCodes);
				}
			}
			mouseMode = root.optBoolean("mouse");
			saved = toJson();
		} catch (Exception e) {
			log.info("broken key map, using defaults: " + e);
			keys.clear();
			pads.clear();
		}
	}

	private static void toArray(JSONObject object, SparseIntArray array) throws Exception {
		for (Iterator it = object.keys(); it.hasNext();) {
			String key = (String) it.next();
			array.put(Integer.parseInt(key), object.getInt(key));
		}
	}

	private static JSONObject toObject(SparseIntArray array) throws Exception {
		JSONObject object = new JSONObject();
		for (int i = 0; i < array.size(); i++) {
			object.put(String.valueOf(array.keyAt(i)), array.valueAt(i));
		}
		return object;
	}

	private String toJson() throws Exception {
		JSONObject padMap = new JSONObject();
		for (Iterator it = pads.entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			padMap.put((String) entry.getKey(), toObject((SparseIntArray) entry.getValue()));
		}
		return new JSONObject().put("mouse", mouseMode).put("keys", toObject(keys)).put("pads", padMap).toString();
	}

	public final synchronized void log(String prefix) {
		try {
			log.info(prefix + "key map " + toJson());
		} catch (Exception e) {
			log.info(prefix + "key map: " + e);
		}
	}

	/**
	 * Writes the map to the file when the file is missing or holds another map, as after a new
	 * gamepad was seen.
	 */
	public final synchronized void sync() {
		FileOutputStream out = null;
		try {
			String text = toJson();
			if (text.equals(saved)) {
				return;
			}
			File file = new File(path());
			file.getParentFile().mkdirs();
			out = new FileOutputStream(file);
			out.write(text.getBytes("UTF-8"));
			saved = text;
		} catch (Exception e) {
			log.info("cannot write key map: " + e);
		} finally {
			try {
				if (out != null)
					out.close();
			} catch (Exception e) {
			}
		}
	}

	public final PelranorGamepad findGamepad(KeyEvent event) {
		return findGamepad(event.getDeviceId());
	}

	public final PelranorGamepad findGamepad(MotionEvent event) {
		return findGamepad(event.getDeviceId());
	}

	/**
	 * Null for a device that is neither gamepad nor joystick. A gamepad seen for the first time
	 * gets an empty remap in the map, under its name.
	 */
	private synchronized PelranorGamepad findGamepad(int deviceId) {
		PelranorGamepad gamepad = (PelranorGamepad) gamepads.get(deviceId);
		if (gamepad != null) {
			return gamepad;
		}
		InputDevice device = InputDevice.getDevice(deviceId);
		if (device == null
				|| (device.getSources() & InputDevice.SOURCE_GAMEPAD) != InputDevice.SOURCE_GAMEPAD
				&& (device.getSources() & InputDevice.SOURCE_JOYSTICK) != InputDevice.SOURCE_JOYSTICK) {
			return null;
		}
		SparseIntArray scanCodes = (SparseIntArray) pads.get(device.getName());
		if (scanCodes == null) {
			scanCodes = new SparseIntArray();
			pads.put(device.getName(), scanCodes);
		}
		gamepad = new PelranorGamepad(this, device, scanCodes);
		gamepads.put(deviceId, gamepad);
		return gamepad;
	}

	/**
	 * The status bit of a key code, 0 for a key that has none.
	 */
	public final int toStatus(int keyCode) {
		return STATUS.get(keyCode, 0);
	}

	/**
	 * The status that a layout key stands for: itself, unless the key map file rebinds it.
	 */
	public final int mapKey(int key) {
		return keys.get(key, key);
	}

	public final boolean isMouseMode() {
		return mouseMode;
	}

	public static boolean isOutsideDeadzone(float x, float y) {
		return x * x + y * y > DEADZONE * DEADZONE;
	}
}
