package com.pelranor.tvconnector.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.pelranor.tvconnector.host.GamepadHost;
import com.pelranor.tvconnector.sdk.bean.SceneConfig;
import com.pelranor.tvconnector.sdk.c.KeyMapper;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * A game as Android runs it: its activity extends PelranorActivity and records the touches that
 * reach its window and the keys that its views get. The screen is 960x720 (robolectric.properties),
 * so layout x scales by 1/2 and y by 2/3.
 */
public class TestGame extends PelranorActivity {
	static final int PAD = 7;
	/**
	 * 1600,900 on A; B has a value (66) and a point; X plays a gesture once, Y bounces one, Z taps.
	 * X and Y each have an empty track too; C bounces a gesture without tracks.
	 */
	static final String LAYOUT = "{\"joystickEnabled\":true,\"joystick\":{\"x\":300,\"y\":780,\"radius\":150},"
			+ "\"events\":[{\"type\":3,\"key\":8192,\"x\":1600,\"y\":900},{\"type\":4,\"key\":16384,\"value\":66},"
			+ "{\"type\":3,\"key\":16384,\"x\":10,\"y\":10}],"
			+ "\"views\":[{\"key\":99,\"mode\":0,\"gesture\":1,\"tracks\":[{\"id\":1,\"points\":[[100,540],[400,540],[700,540]]},{\"id\":5,\"points\":[]}]},"
			+ "{\"key\":100,\"mode\":1,\"gesture\":2,\"tracks\":[{\"id\":4,\"points\":[]},{\"id\":2,\"points\":[[960,0],[960,270],[960,540]]}]},"
			+ "{\"key\":98,\"mode\":1,\"gesture\":6,\"tracks\":[]},"
			+ "{\"key\":101,\"mode\":0,\"gesture\":3,\"tracks\":[{\"id\":3,\"points\":[[1920,1080]]}]}]}";
	static final String MOUSE = "{\"mouse\":true}";

	final CountDownLatch initDone = new CountDownLatch(1);
	final List<MotionEvent> touches = new CopyOnWriteArrayList<>();
	final List<KeyEvent> keys = new CopyOnWriteArrayList<>();

	@Override
	public void onInitFinished() {
		initDone.countDown();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		touches.add(MotionEvent.obtain(event));
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		keys.add(event);
		return true;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		keys.add(event);
		return true;
	}

	static void write(String name, String text) throws Exception {
		File file = new File(PelranorSdk.getDataDir(RuntimeEnvironment.getApplication()), name);
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(text.getBytes("UTF-8"));
		}
	}

	/** Writes the settings and key map files (null: none), plugs in the gamepad, starts the game. */
	static TestGame start(String settings, String keymap) throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		if (settings != null)
			write(SceneConfig.FILE_NAME, settings);
		if (keymap != null)
			write(KeyMapper.FILE_NAME, keymap);
		GamepadHost.attach(app, PAD, "Test Pad");
		TestGame game = Robolectric.buildActivity(TestGame.class).setup().get();
		assertTrue("init finished", game.initDone.await(10, TimeUnit.SECONDS));
		idle(50);
		return game;
	}

	/**
	 * Runs the main looper for about ms milliseconds, its clock too so that new windows are laid
	 * out, and lets posted work and injected input land.
	 */
	static void idle(int ms) throws InterruptedException {
		for (int i = 0; i < ms / 5; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5));
			Thread.sleep(5);
		}
	}

	/** Waits until n touches have arrived, then a little longer for any extra, and returns them. */
	List<MotionEvent> touches(int n) throws InterruptedException {
		for (int i = 0; i < 1000 && touches.size() < n; i++) {
			idle(5);
		}
		idle(60);
		return touches;
	}

	boolean key(int action, int keyCode, int scanCode) {
		return dispatchKeyEvent(GamepadHost.key(PAD, action, keyCode, scanCode));
	}

	/** Down and up of a gamepad button, by its Linux scan code. */
	void press(int scanCode) {
		key(KeyEvent.ACTION_DOWN, 0, scanCode);
		key(KeyEvent.ACTION_UP, 0, scanCode);
	}

	boolean move(float hatX, float hatY, float x, float y, float z, float rz) {
		return dispatchGenericMotionEvent(GamepadHost.axes(PAD, hatX, hatY, x, y, z, rz));
	}

	static String describe(MotionEvent e) {
		return e.getActionMasked() + "@" + (int) e.getX(e.getActionIndex()) + "," + (int) e.getY(e.getActionIndex())
				+ "#" + e.getPointerCount();
	}
}
