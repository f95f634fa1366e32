/*
 * Robolectric tests of how pad keys and axes reach the game. Keys bound to a point become touches,
 * keys with a value come back as that keycode, and others pass through. The key map file remaps
 * scan codes per pad name and records new pads. The hat and left stick hold a joystick hotspot,
 * and InputInjector and TouchInjector build multi-touch events. describeAll and codes turn
 * captured events into strings for compact asserts.
 */
package com.pelranor.tvconnector.sdk;

import static com.pelranor.tvconnector.sdk.TestGame.describe;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.pelranor.tvconnector.host.GamepadHost;
import com.pelranor.tvconnector.sdk.c.KeyMapper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GamepadTest {
	/**
	 * Linux input button codes, the form in which GamepadHost sends pad keys.
	 */
	static final int BTN_A = 0x130, BTN_B = 0x131, BTN_START = 0x13b;

	static List<String> describeAll(List<MotionEvent> events) {
		List<String> out = new ArrayList<>();
		for (MotionEvent e : events)
			out.add(describe(e));
		return out;
	}

	/**
	 * A down gives the keycode and any other action gives its negative, so one press of keycode 66
	 * reads 66, -66.
	 */
	static List<Integer> codes(List<KeyEvent> keys) {
		List<Integer> out = new ArrayList<>();
		for (KeyEvent k : keys)
			out.add(k.getAction() == KeyEvent.ACTION_DOWN ? k.getKeyCode() : -k.getKeyCode());
		return out;
	}

	@Test
	public void keysBecomeTouchesValuesOrPassThrough() throws Exception {
		TestGame game = TestGame.start(TestGame.LAYOUT, null);
		// A is bound to a point: the repeated down and the second up are dropped.
		assertTrue(game.key(KeyEvent.ACTION_DOWN, 0, BTN_A));
		game.key(KeyEvent.ACTION_DOWN, 0, BTN_A);
		game.key(KeyEvent.ACTION_UP, 0, BTN_A);
		game.key(KeyEvent.ACTION_UP, 0, BTN_A);
		// Touches read as action@x,y#pointer count: one down and one up at the bound point
		// 800,600.
		assertEquals("[0@800,600#1, 1@800,600#1]", describeAll(game.touches(2)).toString());
		// B has a value and a point: the value wins and comes back as key 66; Start passes.
		game.press(BTN_B);
		game.press(BTN_START);
		// 66 is KEYCODE_ENTER and 108 is KEYCODE_BUTTON_START.
		assertEquals("[66, -66, 108, -108]", codes(game.keys).toString());
	}

	@Test
	public void keyMapFileRemapsScanCodesAndLearnsGamepads() throws Exception {
		TestGame game = TestGame.start(TestGame.LAYOUT, "{\"pads\":{\"Test Pad\":{\"304\":305}}}");
		GamepadHost.attach(game, 8, "Keyboard", InputDevice.SOURCE_KEYBOARD);
		GamepadHost.attach(game, 9, "New Pad");
		KeyMapper mapper = PelranorSdk.getInstance().getJoystickHelper();
		// A keyboard device and an unknown id give no gamepad, while an unseen pad name gives one
		// and is learned.
		assertNull(mapper.findGamepad(GamepadHost.key(8, KeyEvent.ACTION_DOWN, 0, BTN_A)));
		assertNull(mapper.findGamepad(GamepadHost.key(99, KeyEvent.ACTION_DOWN, 0, BTN_A)));
		assertNotNull(mapper.findGamepad(GamepadHost.key(9, KeyEvent.ACTION_DOWN, 0, BTN_A)));
		// A on Test Pad is remapped to B, whose value is 66.
		game.press(BTN_A);
		assertEquals("[66, -66]", codes(game.keys).toString());
		mapper.sync();
		String saved = PelranorSdk.readFile(new File(PelranorSdk.getDataDir(game), KeyMapper.FILE_NAME).getPath(), "UTF-8");
		// The saved map gains New Pad as an empty entry beside the Test Pad entry loaded at start.
		assertEquals("{\"mouse\":false,\"keys\":{},\"pads\":{\"New Pad\":{},\"Test Pad\":{\"304\":305}}}", saved);
	}

	@Test
	public void hatHoldsTheJoystickHotspot() throws Exception {
		TestGame game = TestGame.start(TestGame.LAYOUT, null);
		// Hotspot 300,780 radius 150: right, then right-down, then back to the centre.
		game.move(1, 0, 0, 0, 0, 0);
		game.move(1, 1, 0, 0, 0, 0);
		game.move(0, 0, 0, 0, 0, 0);
		// A down offset to the right, a move for the diagonal, and an up at the hotspot centre
		// 150,520 once the hat is back at zero.
		assertEquals("[0@225,520#1, 2@203,590#1, 1@150,520#1]", describeAll(game.touches(3)).toString());
	}

	@Test
	public void leftStickHoldsTheHotspotAndReleasesInTheDeadZone() throws Exception {
		TestGame game = TestGame.start(TestGame.LAYOUT, null);
		// Each move returns whether it was handled. The 0.1 move is not handled, yet the up it
		// ends the touch with still comes out, at the last held spot.
		assertTrue(game.move(0, 0, 0.5f, 0, 0, 0));
		assertTrue(game.move(0, 0, 1, 0, 0, 0));
		assertTrue(game.move(0, 0, 0.15f, 0, 0, 0));
		assertFalse(game.move(0, 0, 0.1f, 0, 0, 0));
		assertEquals("[0@187,520#1, 2@225,520#1, 1@225,520#1]", describeAll(game.touches(3)).toString());
		// A device that is no gamepad is not handled.
		assertFalse(game.dispatchGenericMotionEvent(GamepadHost.axes(99, 0, 0, 1, 0, 0, 0)));
	}

	@Test
	public void injectorSendsMultiTouchAndKeysToTheWindow() throws Exception {
		TestGame game = TestGame.start(TestGame.LAYOUT, null);
		InputInjector injector = InputInjector.getInstance();
		// a and b take pointers 0 and 1. The second down comes out as ACTION_POINTER_DOWN with
		// index 1 in its pointer-index bits, and a's up as ACTION_POINTER_UP.
		injector.postPointer("a", MotionEvent.ACTION_DOWN, 100, 100);
		injector.postPointer("b", MotionEvent.ACTION_DOWN, 200, 200);
		// A touch of the other kind is refused while these are down.
		assertFalse(injector.tryPointer("c", MotionEvent.ACTION_DOWN, 300, 300));
		injector.postPointer("a", MotionEvent.ACTION_UP, 100, 100);
		injector.postPointer("b", MotionEvent.ACTION_UP, 200, 200);
		List<MotionEvent> touches = game.touches(4);
		assertEquals("[0@100,100#1, 5@200,200#2, 6@100,100#2, 1@200,200#1]", describeAll(touches).toString());
		assertEquals(1, touches.get(1).getPointerId(1));
		assertEquals(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, touches.get(1).getAction());

		// Enter from sendKey is all the game records as keys, 66 and -66, since simulateKey's
		// Button A becomes touches.
		injector.sendKey(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER);
		injector.sendKey(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER);
		// simulateKey goes the way of a real key: A is bound to 800,600.
		InputDispatcher.getInstance().simulateKey(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A);
		InputDispatcher.getInstance().simulateKey(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BUTTON_A);
		assertEquals("[0@800,600#1, 1@800,600#1]", describeAll(game.touches(6).subList(4, 6)).toString());
		assertEquals("[66, -66]", codes(game.keys).toString());
	}

	@Test
	public void pointerUpIndexesTheEventsPointersAndAFullTableTakesNoNewOne() throws Exception {
		// obtainEvent is driven directly: each new id takes a pointer slot, and each up frees its
		// id's slot.
		TouchInjector factory = new TouchInjector();
		MotionEvent.PointerCoords at = new MotionEvent.PointerCoords();
		for (String id : new String[] {"a", "b", "c"})
			factory.obtainEvent(false, id, MotionEvent.ACTION_DOWN, at);
		factory.obtainEvent(false, "b", MotionEvent.ACTION_UP, at);
		// Slots 0 and 2 are left; the one in slot 2 is the event's second pointer.
		MotionEvent up = factory.obtainEvent(false, "c", MotionEvent.ACTION_UP, at);
		assertEquals(MotionEvent.ACTION_POINTER_UP, up.getActionMasked());
		assertEquals(1, up.getActionIndex());
		assertEquals(2, up.getPointerId(1));
		// With a still down, p1 to p19 fill the other 19 slots, so p20 gets null.
		for (int i = 1; i < 20; i++)
			factory.obtainEvent(false, "p" + i, MotionEvent.ACTION_DOWN, at);
		assertNull(factory.obtainEvent(false, "p20", MotionEvent.ACTION_DOWN, at));
	}

	@Test
	public void suppressedEventsAreDroppedForThreeSeconds() throws Exception {
		TestGame game = TestGame.start(TestGame.LAYOUT, null);
		InputInjector injector = InputInjector.getInstance();
		// Pointers posted during suppression are dropped; after 3.1 s ignoreEvents has cleared by
		// itself and posts go through again.
		injector.suppressEvents();
		injector.postPointer("a", MotionEvent.ACTION_DOWN, 100, 100);
		injector.postPointer("a", MotionEvent.ACTION_UP, 100, 100);
		assertEquals(0, game.touches(1).size());
		Thread.sleep(3100);
		assertFalse(injector.ignoreEvents);
		injector.postPointer("a", MotionEvent.ACTION_DOWN, 100, 100);
		injector.postPointer("a", MotionEvent.ACTION_UP, 100, 100);
		assertEquals(2, game.touches(2).size());
	}
}
