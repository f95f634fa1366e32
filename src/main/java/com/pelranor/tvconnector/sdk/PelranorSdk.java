/*
 * Singleton entry point that owns the sdk's settings, key mapper, layout, dispatcher, injector,
 * cursor controller and handler, and forwards the app's key and motion events to InputDispatcher.
 * init must run first: it loads settings, mappings and layout, wires the dispatcher and injector
 * to them, creates the cursor, then starts InitTask on a new thread for the slower setup. Before
 * init, both dispatch methods pass events through unhandled.
 */
package com.pelranor.tvconnector.sdk;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.pelranor.tvconnector.sdk.bean.SceneConfig;
import com.pelranor.tvconnector.sdk.c.KeyMapper;
import com.pelranor.tvconnector.sdk.util.Logger;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

import org.apache.http.util.EncodingUtils;

public class PelranorSdk {

	private static int displayMode = 0;

	private static int cursorStep = 8;

	private static PelranorSdk mEitSdk = new PelranorSdk();

	/* package */Context mAppContext = null;

	private View view = null;

	private InputDispatcher dispatcher;

	private InputInjector injector;

	/* package */SceneConfig mPelranorSetting;

	/* package */KeyMapper mKeyMapper;

	/* package */ControlLayout mMapping;

	/* package */HomeHandler mHandler;

	static Logger logger = Logger.getLogger(PelranorSdk.class);

	/**
	 * Reads the whole file into one string in the given charset, taking available() as the file
	 * length. Any failure, including a missing file, yields null.
	 */
	public static String readFile(String filePath, String charsetName) {
		FileInputStream fin = null;
		String res = null;
		try {
			fin = new FileInputStream(filePath);
			int length = fin.available();
			byte[] buffer = new byte[length];
			fin.read(buffer);
			res = EncodingUtils.getString(buffer, charsetName);
		} catch (FileNotFoundException e) {
		} catch (Exception e) {
		} finally {
			try {
				fin.close();
			} catch (Exception e) {
			}
		}
		return res;
	}

	private PelranorSdk() {
	}

	/**
	 * Sdk folder inside the app's private data directory.
	 */
	public static String getDataDir(Context context) {
		return context.getApplicationInfo().dataDir + "/pelranor";
	}

	public static PelranorSdk getInstance() {
		return mEitSdk;
	}

	/**
	 * Returns the event to pass on, or null if it was consumed; before init the event comes back
	 * unchanged.
	 */
	public final KeyEvent dispatchKeyEvent(KeyEvent event, boolean fromDialog) {
		if (dispatcher != null) {
			event = dispatcher.dispatchKeyEvent(event, fromDialog);
		} else {
			logger.info("d-pad mPelranorEventDispatcher = null");
		}
		return event;
	}

	public final SceneConfig getSettings() {
		return mPelranorSetting;
	}

	/**
	 * The dispatcher and injector read the settings and layout, so those load first; the layout's
	 * views are built only after its config is loaded.
	 */
	public final void init(Context context,InitCallback callback) {

		mAppContext = context;
		logger.info("init  start");
		mPelranorSetting = SceneConfig.load(context);
		logger.info(mPelranorSetting.toString());

		mKeyMapper = KeyMapper.create(context);
		mKeyMapper.load();
		mKeyMapper.log("");

		mMapping = ControlLayout.getInstance();
		mMapping.init(this);
		mMapping.loadConfig();
		mMapping.buildViews();

		dispatcher = InputDispatcher.getInstance();
		dispatcher.init(this);

		injector = InputInjector.getInstance();
		injector.init(this);

		logger.info("new mouse");
		mouse = new CursorController(this);
		mouse.refreshActive();

		// The handler must exist before InitTask starts, because the task posts to it.
		mHandler = new HomeHandler(this);
		new Thread(new InitTask(this,callback)).start();
	}

	/**
	 * Static so input and init code can reach it without the instance; it stays null until init.
	 */
	static CursorController mouse = null;

	/**
	 * Removes the cursor; does nothing before init.
	 */
	public static void pauseMouse() {
		logger.info("pauseMouse");
		if (mouse != null){
		  mouse.removeCursor();
		}
	}

	public static void resumeMouse() {
	}

	public static CursorController getMouse() {
		return mouse;
	}

	public final boolean dispatchGenericMotionEvent(MotionEvent event) {
		boolean handled;
		if (dispatcher != null) {
			handled = InputDispatcher.getInstance().dispatchGenericMotionEvent(
					event);
		} else {
			logger.info("test d-pad");
			handled = false;
		}
		return handled;
	}

	public final KeyMapper getJoystickHelper() {
		return mKeyMapper;
	}

	/**
	 * Returns the ControlLayout.
	 */
	public final ControlLayout getKeyMapper() {
		return mMapping;
	}

	public final Context getContext() {
		return mAppContext;
	}

	/**
	 * Reads the default display's size on each call; returns 0 before init.
	 */
	public final int getScreenWidth() {
		if (mAppContext == null) {
			return 0;
		}
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) mAppContext
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		display.getMetrics(dm);
		return dm.widthPixels;
	}

	public final int getScreenHeight() {
		if (mAppContext == null) {
			return 0;
		}
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) mAppContext
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		display.getMetrics(dm);
		return dm.heightPixels;
	}

	static int designWidth = 1920;
	static int designHeight = 1080;
	private static int designOffsetX = 0;
	private static int designOffsetY = 0;

}
