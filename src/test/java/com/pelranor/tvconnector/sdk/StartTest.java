/*
 * Checks that starting the game activity starts the SDK: the SDK holds the activity as its
 * context, loads the three events and view 99 from the settings file, and has cursor images 24
 * wide and 32 high.
 */
package com.pelranor.tvconnector.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void activityStartsTheSdk() throws Exception {
		TestGame game = TestGame.start(TestGame.LAYOUT, null);
		PelranorSdk sdk = PelranorSdk.getInstance();
		assertEquals(game, sdk.getContext());
		assertEquals(3, sdk.getSettings().eventConfigs.size());
		assertNotNull(sdk.getKeyMapper().getView(99));
		CursorController mouse = PelranorSdk.getMouse();
		assertEquals(24, mouse.normalCursor.getWidth());
		assertEquals(32, mouse.clickCursor.getHeight());
	}
}
