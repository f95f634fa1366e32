/*
 * Holds the game's settings, read from settings.json in the SDK data dir. load builds a new object
 * and parses the file's text into it. update writes pushed text to the file, reparses this same
 * object and then calls each listener. parse first resets every field, so missing keys fall back
 * to defaults. On any exception it resets again, so broken text gives empty settings rather than
 * partial ones.
 */
package com.pelranor.tvconnector.sdk.bean;

import android.content.Context;
import android.util.Pair;

import com.pelranor.tvconnector.sdk.PelranorSdk;
import com.pelranor.tvconnector.sdk.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The game's settings, one JSON file in the SDK's data dir (settings.json):
 * <pre>
 * {"dpadMode": 0, "joystickEnabled": true, "joystick": {"x": 300, "y": 780, "radius": 150},
 *  "normalCursor": "file:///...", "clickCursor": "http://...",
 *  "events": [{"type": 3, "key": 8192, "x": 1600, "y": 900}, {"type": 4, "key": 16384, "value": 66}],
 *  "views": [{"key": 99, "mode": 0, "gesture": 1, "tracks": [{"id": 1, "points": [[100, 500], [400, 500]]}]}]}
 * </pre>
 * A missing or broken file gives empty settings. An update replaces the file, reloads this same
 * object and tells each listener.
 */
public final class SceneConfig {
	public static final String FILE_NAME = "settings.json";
	static Logger log = Logger.getLogger(SceneConfig.class);

	public int dpadMode;
	public String normalCursorPath;
	public String clickCursorPath;
	/**
	 * Holds EventConfig objects; viewConfigs holds ViewConfig objects. parse assigns new lists
	 * rather than clearing these, so a reader still holding an old list keeps a whole earlier set.
	 */
	public List eventConfigs = new ArrayList();
	public List viewConfigs = new ArrayList();
	private boolean joystickEnabled;
	private HotspotConfig joystickHotspot;
	private final Context context;
	/**
	 * Copy-on-write, so a listener can be added while update is looping over the list.
	 */
	private final List listeners = new CopyOnWriteArrayList();

	private SceneConfig(Context context) {
		this.context = context;
	}

	private static String path(Context context) {
		return PelranorSdk.getDataDir(context) + "/" + FILE_NAME;
	}

	public static SceneConfig load(Context context) {
		SceneConfig config = new SceneConfig(context);
		// The file's text goes straight to parse, which treats null as no settings.
		config.parse(PelranorSdk.readFile(path(context), "UTF-8"));
		return config;
	}

	public final void addListener(UpdateListener listener) {
		listeners.add(listener);
	}

	/**
	 * Replaces the settings file with the pushed text, reloads and tells the listeners.
	 */
	public final void update(String text) {
		File file = new File(path(context));
		file.getParentFile().mkdirs();
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			out.write(text.getBytes("UTF-8"));
		} catch (Exception e) {
			log.info("cannot write " + file + ": " + e);
		} finally {
			try {
				if (out != null)
					out.close();
			} catch (Exception e) {
			}
		}
		// This runs even when the write failed, so the settings in memory follow the pushed text
		// while the file may still hold the old one.
		parse(text);
		// Listeners run only after parse, so they read the new values.
		for (int i = 0; i < listeners.size(); i++) {
			((UpdateListener) listeners.get(i)).onUpdate();
		}
	}

	public final boolean isJoystickEnabled() {
		return joystickEnabled;
	}

	public final HotspotConfig getJoystickHotspot() {
		return joystickHotspot;
	}

	private void parse(String text) {
		dpadMode = 0;
		normalCursorPath = null;
		clickCursorPath = null;
		joystickEnabled = false;
		joystickHotspot = null;
		eventConfigs = new ArrayList();
		viewConfigs = new ArrayList();
		if (text == null) {
			return;
		}
		try {
			JSONObject root = new JSONObject(text);
			// Events and views are gathered in local lists and assigned only once everything has
			// parsed.
			List events = new ArrayList();
			JSONArray array = root.optJSONArray("events");
			for (int i = 0; array != null && i < array.length(); i++) {
				JSONObject item = array.getJSONObject(i);
				EventConfig event = new EventConfig();
				// type and key are required, and a missing one throws, which empties all settings.
				// x, y and value default to 0.
				event.type = item.getInt("type");
				event.keyCode = item.getInt("key");
				event.x = item.optInt("x");
				event.y = item.optInt("y");
				event.value = item.optInt("value");
				events.add(event);
			}
			List views = new ArrayList();
			array = root.optJSONArray("views");
			for (int i = 0; array != null && i < array.length(); i++) {
				JSONObject item = array.getJSONObject(i);
				ViewConfig view = new ViewConfig();
				view.keyCode = item.getInt("key");
				view.mode = item.optInt("mode");
				view.gestureId = item.optInt("gesture");
				// tracks is required. Each point is an array whose first two numbers are used, so
				// [100,540] becomes Pair(100.0, 540.0).
				JSONArray tracks = item.getJSONArray("tracks");
				for (int j = 0; j < tracks.length(); j++) {
					GestureConfig track = new GestureConfig();
					track.id = tracks.getJSONObject(j).optInt("id");
					JSONArray points = tracks.getJSONObject(j).getJSONArray("points");
					for (int k = 0; k < points.length(); k++) {
						JSONArray point = points.getJSONArray(k);
						track.points.add(new Pair(Double.valueOf(point.getDouble(0)), Double.valueOf(point.getDouble(1))));
					}
					view.tracks.add(track);
				}
				views.add(view);
			}
			JSONObject joystick = root.optJSONObject("joystick");
			// With a joystick object present, x, y and radius are all required.
			if (joystick != null) {
				joystickHotspot = new HotspotConfig();
				joystickHotspot.x = joystick.getDouble("x");
				joystickHotspot.y = joystick.getDouble("y");
				joystickHotspot.radius = joystick.getDouble("radius");
			}
			// joystickEnabled can be true while the hotspot stays null, when the joystick object
			// is absent.
			joystickEnabled = root.optBoolean("joystickEnabled");
			dpadMode = root.optInt("dpadMode");
			// The null fallback makes a missing cursor key come back as null.
			normalCursorPath = root.optString("normalCursor", null);
			clickCursorPath = root.optString("clickCursor", null);
			eventConfigs = events;
			viewConfigs = views;
		} catch (Exception e) {
			log.info("broken settings, using none: " + e);
			// This recursion goes one level deep, since parse returns at once on null.
			parse(null);
		}
	}

	/**
	 * Prints only the sizes of the two lists, not their entries.
	 */
	public final String toString() {
		return "SceneConfig [dpadMode=" + dpadMode + ", joystick=" + joystickEnabled
				+ (joystickHotspot == null ? "" : " " + joystickHotspot.x + "," + joystickHotspot.y + " r" + joystickHotspot.radius)
				+ ", events=" + eventConfigs.size() + ", views=" + viewConfigs.size()
				+ ", normalCursor=" + normalCursorPath + ", clickCursor=" + clickCursorPath + "]";
	}
}
