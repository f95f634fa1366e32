/*
 * Runs ExampleGame under Robolectric and prints what the SDK did with each input. It writes the
 * settings file and attaches the gamepad before building the activity, because onCreate starts the
 * SDK's init. It then waits for init and feeds button presses and hat moves through the activity's
 * dispatch methods. Between inputs it runs the main looper so posted work can happen. Last, it
 * sends the connector's connected broadcast and prints the newest toast.
 */
package com.pelranor.tvconnector.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import com.pelranor.tvconnector.host.GamepadHost;
import com.pelranor.tvconnector.sdk.PelranorConnectManager;
import com.pelranor.tvconnector.sdk.PelranorSdk;
import com.pelranor.tvconnector.sdk.bean.SceneConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs ExampleGame in Robolectric as Android would on a 960x720 TV, with a gamepad plugged in, and
 * plays the connector's part with one broadcast. Not a test: it prints what the SDK did.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {
	/**
	 * The one device id given to attach and to every key and axis event, so the SDK sees a single
	 * gamepad.
	 */
	static final int PAD = 1;
	/** A at 1600,900; X swipes from 100,540 to 700,540; the joystick at 300,780 with radius 150. */
	static final String SETTINGS = "{\"joystickEnabled\":true,\"joystick\":{\"x\":300,\"y\":780,\"radius\":150},"
			+ "\"events\":[{\"type\":3,\"key\":8192,\"x\":1600,\"y\":900}],"
			+ "\"views\":[{\"key\":99,\"mode\":0,\"gesture\":1,\"tracks\":[{\"id\":1,\"points\":[[100,540],[400,540],[700,540]]}]}]}";

	/** Runs the main looper for ms milliseconds, as Android's main thread would. */
	static void run(int ms) throws InterruptedException {
		// Each step moves the paused main looper's clock by 5 ms and also sleeps 5 ms of real
		// time, so other threads, such as init, can progress too. run(100) is 20 steps, while
		// run(52) is only 10 steps, or 50 ms.
		for (int i = 0; i < ms / 5; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5));
			Thread.sleep(5);
		}
	}

	static void press(ExampleGame game, String name, int scanCode) throws InterruptedException {
		System.out.println(name + " (scan code 0x" + Integer.toHexString(scanCode) + ")");
		// Only the scan code names the button here; KeyTable maps 0x130 to KEYCODE_BUTTON_A.
		game.dispatchKeyEvent(GamepadHost.key(PAD, KeyEvent.ACTION_DOWN, 0, scanCode));
		run(100);
		game.dispatchKeyEvent(GamepadHost.key(PAD, KeyEvent.ACTION_UP, 0, scanCode));
		run(100);
	}

	static void hat(ExampleGame game, float x, float y) throws InterruptedException {
		System.out.println("hat " + (int) x + "," + (int) y);
		game.dispatchGenericMotionEvent(GamepadHost.axes(PAD, x, y, 0, 0, 0, 0));
		run(100);
	}

	@Test
	public void run() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The same path as SceneConfig builds: the SDK data dir plus settings.json. The parent dir
		// may not exist yet, hence the mkdirs.
		File settings = new File(PelranorSdk.getDataDir(app), SceneConfig.FILE_NAME);
		settings.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(settings)) {
			out.write(SETTINGS.getBytes("UTF-8"));
		}
		System.out.println("settings: " + SETTINGS);
		GamepadHost.attach(app, PAD, "Example Pad");
		ExampleGame game = Robolectric.buildActivity(ExampleGame.class).setup().get();
		// The wait's result is not checked, so after 10 seconds without init the run goes on
		// anyway.
		game.initDone.await(10, TimeUnit.SECONDS);
		run(100);

		// 8192 is the status bit of KEYCODE_BUTTON_A, so the settings' type 3 event turns A into a
		// touch at 1600,900 in 1920x1080 layout coordinates.
		press(game, "button A", 0x130);
		// KEYCODE_BUTTON_X is 99, the key of the settings' only view, so X plays its track once
		// (mode 0), from 100,540 to 700,540.
		press(game, "button X", 0x133);
		// These three samples walk the hat through PelranorGamepad's directions: 1,0 leaves the
		// centre (0), 1,1 moves between directions (2), and 0,0 goes back to the centre (1).
		hat(game, 1, 0);
		hat(game, 1, 1);
		hat(game, 0, 0);
		press(game, "button Start", 0x13b);

		System.out.println("connector: phone connected");
		// PelranorConnectManager's receiver posts a toast to the main looper for this action.
		// run(50) lets it show before the text is read.
		app.sendBroadcast(new Intent(PelranorConnectManager.ACTION_CONNECTED)
				.putExtra(PelranorConnectManager.EXTRA_CODE, 1).putExtra(PelranorConnectManager.EXTRA_NAME, "phone"));
		run(50);
		System.out.println("  toast " + ShadowToast.getTextOfLatestToast());
	}
}
