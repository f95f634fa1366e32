/*
 * Robolectric tests of the pad-driven cursor. The right stick moves it, or the hat does in dpad
 * mode, and R1 clicks at its spot. Idle time hides it, pauseMouse removes it, and cursor images
 * come from settings URLs or fall back to bundled ones. png writes blank ARGB images of a given
 * size to temporary files, and waitFor polls while the game idles.
 */
package com.pelranor.tvconnector.sdk;

import static com.pelranor.tvconnector.sdk.GamepadTest.describeAll;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CursorTest {
	static final int BTN_R1 = 0x137;

	static File png(String name, int width, int height) throws Exception {
		File file = File.createTempFile(name, ".png");
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB), "png", file);
		return file;
	}

	/**
	 * Tries up to 400 times with 10 ms of idling each and returns quietly when time runs out, so
	 * the assert after it is what fails.
	 */
	static void waitFor(java.util.concurrent.Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 400 && !condition.call(); i++) {
			TestGame.idle(10);
		}
	}

	@Test
	public void rightStickMovesTheCursorAndR1Clicks() throws Exception {
		TestGame game = TestGame.start(TestGame.LAYOUT, TestGame.MOUSE);
		final CursorController mouse = PelranorSdk.getMouse();
		// The last two axes are the right stick. With x at 1 and y at 0.5 the cursor moves about
		// twice as far across as down, which the check of x / 2 against y within 13 px relies on.
		assertTrue(game.move(0, 0, 0, 0, 1, 0.5f));
		waitFor(() -> mouse.getCursorX() >= 100);
		game.move(0, 0, 0, 0, 0, 0);
		TestGame.idle(100);
		assertTrue(mouse.attached);
		assertEquals(View.VISIBLE, mouse.cursorView.getVisibility());
		int x = mouse.getCursorX(), y = mouse.getCursorY();
		assertEquals(x / 2, y, 13);

		game.key(KeyEvent.ACTION_DOWN, 0, BTN_R1);
		TestGame.idle(50);
		assertSame(mouse.clickCursor, ((BitmapDrawable) mouse.cursorView.getDrawable()).getBitmap());
		game.key(KeyEvent.ACTION_UP, 0, BTN_R1);
		// A click is a down then an up at the cursor's own spot, written as action@x,y#pointer
		// count.
		assertEquals("[0@" + x + "," + y + "#1, 1@" + x + "," + y + "#1]", describeAll(game.touches(2)).toString());
		assertSame(mouse.normalCursor, ((BitmapDrawable) mouse.cursorView.getDrawable()).getBitmap());

		// Five idle seconds hide it; pausing the game removes it.
		Thread.sleep(4500);
		// Just before the five-second mark the cursor must still show; waitFor then covers the
		// rest.
		TestGame.idle(5);
		assertEquals(View.VISIBLE, mouse.cursorView.getVisibility());
		waitFor(() -> mouse.cursorView.getVisibility() == View.GONE);
		assertEquals(View.GONE, mouse.cursorView.getVisibility());
		PelranorSdk.pauseMouse();
		assertNull(mouse.cursorView);
		assertFalse(mouse.attached);
	}

	@Test
	public void hatMovesTheCursorInDpadModeAndStopsAtTheEdge() throws Exception {
		TestGame game = TestGame.start("{\"dpadMode\":1}", TestGame.MOUSE);
		CursorController mouse = PelranorSdk.getMouse();
		game.move(1, 1, 0, 0, 0, 0);
		game.move(0, 0, 0, 0, 0, 0);
		TestGame.idle(50);
		for (int i = 0; i < 50; i++) {
			assertTrue(game.move(1, 1, 0, 0, 0, 0));
			game.move(0, 0, 0, 0, 0, 0);
		}
		TestGame.idle(100);
		// 50 steps of 25 px pass the edge; half the 24x32 cursor stays on screen.
		assertEquals(960 - 12, mouse.getCursorX());
		assertEquals(720 - 16, mouse.getCursorY());
		game.move(-1, -1, 0, 0, 0, 0);
		game.move(0, 0, 0, 0, 0, 0);
		TestGame.idle(50);
		// One 25 px step back from the clamped 948 gives 923.
		assertEquals(923, mouse.getCursorX());
		PelranorSdk.pauseMouse();

		// A move message that outlives its controller is dropped.
		WeakReference<CursorController> gone = new WeakReference<>(new CursorController(PelranorSdk.getInstance()));
		// The controller is held only through the weak reference, so once the GC loop clears it,
		// handleMessage must return without failing.
		CursorMessageHandler handler = new CursorMessageHandler(gone.get());
		for (int i = 0; i < 20 && gone.get() != null; i++)
			System.gc();
		assertNull(gone.get());
		handler.handleMessage(Message.obtain(handler, 1));
	}

	@Test
	public void settingsCursorImagesAreCopiedAndShown() throws Exception {
		File normal = png("normal", 10, 14), click = png("click", 12, 16);
		TestGame game = TestGame.start("{\"normalCursor\":\"" + normal.toURI() + "\",\"clickCursor\":\"" + click.toURI()
				+ "\"}", TestGame.MOUSE);
		final CursorController mouse = PelranorSdk.getMouse();
		// Until the settings images are loaded, the normal cursor is the bundled one, 24 px wide.
		assertEquals(24, mouse.normalCursor.getWidth());
		game.move(0, 0, 0, 0, 1, 0);
		waitFor(() -> mouse.cursorView != null && mouse.cursorView.getDrawable() != null
				&& ((BitmapDrawable) mouse.cursorView.getDrawable()).getBitmap().getWidth() == 10);
		assertSame(mouse.normalCursor, ((BitmapDrawable) mouse.cursorView.getDrawable()).getBitmap());
		assertEquals(12, mouse.clickCursor.getWidth());
		// The copy cursor1.img under the data dir holds exactly as many bytes as the source PNG.
		assertEquals(normal.length(), new File(PelranorSdk.getDataDir(game), "cursor1.img").length());
		PelranorSdk.pauseMouse();
	}

	@Test
	public void anEmptyCursorFileFallsBackToTheBundledImages() throws Exception {
		// cursor1.img is empty and cursor2.img holds a valid 12 px PNG, yet both cursors are still
		// 24 px wide when the game starts without settings.
		TestGame.write("cursor1.img", "");
		File click = png("click", 12, 16);
		File dir = new File(PelranorSdk.getDataDir(org.robolectric.RuntimeEnvironment.getApplication()));
		try (FileOutputStream out = new FileOutputStream(new File(dir, "cursor2.img"))) {
			out.write(java.nio.file.Files.readAllBytes(click.toPath()));
		}
		TestGame.start(null, TestGame.MOUSE);
		assertEquals(24, PelranorSdk.getMouse().normalCursor.getWidth());
		assertEquals(24, PelranorSdk.getMouse().clickCursor.getWidth());
	}
}
