/*
 * Starts the test game from a settings file, then checks the key layout the SDK built from it and
 * presses gamepad buttons by Linux scan code to check the touches and keys that reach the game
 * window. Layout coordinates land on a 960x720 screen, so each expected x is half the layout x and
 * each y two thirds of it. All tests share the SDK singleton, so a load can leave values behind
 * for a later test.
 */
package com.pelranor.tvconnector.sdk;

import static com.pelranor.tvconnector.sdk.GamepadTest.codes;
import static com.pelranor.tvconnector.sdk.GamepadTest.describeAll;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.pelranor.tvconnector.sdk.bean.SceneConfig;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LayoutTest {
	static final int BTN_A = 0x130, BTN_C = 0x132, BTN_X = 0x133, BTN_Y = 0x134, BTN_Z = 0x135;

	/**
	 * Reads the private hasModeKey field by reflection; renaming that field makes this throw
	 * NoSuchFieldException.
	 */
	static boolean hasModeKey(ControlLayout layout) throws Exception {
		Field field = ControlLayout.class.getDeclaredField("hasModeKey");
		field.setAccessible(true);
		return field.getBoolean(layout);
	}

	@Test
	public void settingsFileBecomesTheLayout() throws Exception {
		TestGame.start(TestGame.LAYOUT, null);
		ControlLayout layout = PelranorSdk.getInstance().getKeyMapper();
		// A's point 1600,900 comes back scaled: 1600/2 = 800 and 900*2/3 = 600.
		MotionEvent.PointerCoords a = (MotionEvent.PointerCoords) layout.getValue(8192);
		assertEquals(800, a.x, 0);
		assertEquals(600, a.y, 0);
		// B has both a value and a point: the value is what the key gets.
		assertEquals(66, layout.getValue(16384));
		assertTrue(hasModeKey(layout));
		assertEquals(1, layout.getView(101).maxPoints);
		// No view has key 96, so the lookup yields null.
		assertNull(layout.getView(96));
	}

	@Test
	public void brokenSettingsGiveAnEmptyLayout() throws Exception {
		// The settings text is cut off mid-object, and the load ends with no event configs.
		TestGame game = TestGame.start("{\"events\":[{\"type\":3", null);
		assertEquals(0, PelranorSdk.getInstance().getSettings().eventConfigs.size());
		// The shared layout keeps values of earlier loads, so the mode-key check runs on a new one.
		ControlLayout layout = new ControlLayout();
		layout.init(PelranorSdk.getInstance());
		layout.loadConfig();
		assertFalse(hasModeKey(layout));
		// With nothing mapped, the A press reaches the game as key events, not touches.
		game.press(BTN_A);
		assertEquals("[96, -96]", codes(game.keys).toString());
	}

	@Test
	public void gestureKeyPlaysItsTracksOnce() throws Exception {
		TestGame game = TestGame.start(TestGame.LAYOUT, null);
		game.key(KeyEvent.ACTION_DOWN, 0, BTN_X);
		game.touches(4);
		game.key(KeyEvent.ACTION_UP, 0, BTN_X);
		// X's track 100,540 / 400,540 / 700,540 scales to 50,360 / 200,360 / 350,360: a down, two
		// moves, then the up at the last point.
		assertEquals("[0@50,360#1, 2@200,360#1, 2@350,360#1, 1@350,360#1]", describeAll(game.touches(4)).toString());
		// A track of one point is a tap; the empty track of X left no gesture running.
		game.touches.clear();
		game.press(BTN_Z);
		// Z's single point 1920,1080 scales to the screen corner 960,720.
		assertEquals("[0@960,720#1, 1@960,720#1]", describeAll(game.touches(2)).toString());
	}

	@Test
	public void bouncingGestureRunsUntilKeyUp() throws Exception {
		// C has no tracks and ends at once. Y's track starts with a down, after an empty track
		// that is skipped.
		TestGame game = TestGame.start(TestGame.LAYOUT, null);
		game.key(KeyEvent.ACTION_DOWN, 0, BTN_C);
		TestGame.idle(50);
		game.key(KeyEvent.ACTION_UP, 0, BTN_C);
		game.key(KeyEvent.ACTION_DOWN, 0, BTN_Y);
		game.touches(7);
		game.key(KeyEvent.ACTION_UP, 0, BTN_Y);
		TestGame.idle(100);
		List<String> seen = describeAll(game.touches);
		// While the key is held, Y starts at 480,360, climbs to 480,0 and comes back, sending each
		// end point twice.
		assertEquals("[0@480,360#1, 2@480,180#1, 2@480,0#1, 2@480,0#1, 2@480,180#1, 2@480,360#1, 2@480,360#1]",
				seen.subList(0, 7).toString());
		// The last event is the up at 480,360, sent after the key is released.
		assertEquals("1@480,360#1", seen.get(seen.size() - 1));
		int count = seen.size();
		TestGame.idle(100);
		// Idling longer adds no events, since the gesture stopped with the key.
		assertEquals(count, game.touches.size());
	}

	@Test
	public void pushedSettingsReplaceTheFileAndRebuildTheLayout() throws Exception {
		TestGame game = TestGame.start(TestGame.LAYOUT, null);
		SceneConfig settings = PelranorSdk.getInstance().getSettings();
		String text = "{\"events\":[{\"type\":3,\"key\":8192,\"x\":200,\"y\":300}],\"views\":[]}";
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(PelranorConnectManager.ACTION_SETTINGS)
				.putExtra(PelranorConnectManager.EXTRA_SETTINGS, text));
		TestGame.idle(50);
		// The pushed settings fill the existing SceneConfig object rather than a new one.
		assertSame(settings, PelranorSdk.getInstance().getSettings());
		// The pushed text also overwrites the settings file verbatim.
		assertEquals(text, PelranorSdk.readFile(new File(PelranorSdk.getDataDir(game), SceneConfig.FILE_NAME).getPath(), "UTF-8"));
		// View 99 from the old file is gone, since the pushed text has no views.
		assertNull(PelranorSdk.getInstance().getKeyMapper().getView(99));
		game.press(BTN_A);
		// A now taps at 200/2 = 100 and 300*2/3 = 200.
		assertEquals("[0@100,200#1, 1@100,200#1]", describeAll(game.touches(2)).toString());
	}
}
