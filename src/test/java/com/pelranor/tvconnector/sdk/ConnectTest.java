/*
 * Robolectric tests of the paths that face the connector. Broadcasts from the connector become
 * toasts and a home-screen launch. ServiceStarter starts the connector service once one is
 * registered for its action. Select opens the scan hint, whose lifecycle drives the
 * PelranorScanService flags.
 */
package com.pelranor.tvconnector.sdk;

import static com.pelranor.tvconnector.sdk.GamepadTest.codes;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.KeyEvent;

import com.pelranor.tvconnector.sdk.g.ServiceStarter;
import com.pelranor.tvconnector.sdk.service.PelranorScanService;
import com.pelranor.tvconnector.sdk.service.ScanHintActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ConnectTest {
	/**
	 * Linux scan code that the game's pad path treats as Select; when passed through it reaches
	 * the game as keycode 109, KEYCODE_BUTTON_SELECT.
	 */
	static final int BTN_SELECT = 0x13a;

	/**
	 * Idles TestGame after the broadcast so that receivers have run before the caller asserts on
	 * toasts or started activities.
	 */
	static void send(Intent intent) throws Exception {
		RuntimeEnvironment.getApplication().sendBroadcast(intent);
		TestGame.idle(20);
	}

	@Test
	public void phoneNoticesAndHomeFromTheConnector() throws Exception {
		TestGame.start(TestGame.LAYOUT, null);
		send(new Intent(PelranorConnectManager.ACTION_CONNECTED).putExtra(PelranorConnectManager.EXTRA_CODE, 1)
				.putExtra(PelranorConnectManager.EXTRA_NAME, "phone"));
		assertEquals("手机已连接", ShadowToast.getTextOfLatestToast());
		send(new Intent(PelranorConnectManager.ACTION_DISCONNECTED).putExtra(PelranorConnectManager.EXTRA_CODE, 1));
		assertEquals("手机已断开", ShadowToast.getTextOfLatestToast());
		assertEquals(2, ShadowToast.shownToastCount());

		send(new Intent(PelranorConnectManager.ACTION_HOME));
		Intent home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
		assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}

	@Test
	public void connectorServiceIsStartedWhenInstalled() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		TestGame.start(TestGame.LAYOUT, null);
		// Starting the game ran ServiceStarter once with no connector registered, so exactly one
		// line is logged under its class tag.
		assertEquals(1, ShadowLog.getLogsForTag("ServiceStarter").size());
		assertEquals("connector not installed", ShadowLog.getLogsForTag("ServiceStarter").get(0).msg);

		ComponentName connector = new ComponentName("com.pelranor.connector", "com.pelranor.connector.LinkService");
		// Registers a service with an intent filter for ACTION_CONNECTOR, so resolveService now
		// finds it.
		shadowOf(app.getPackageManager()).addServiceIfNotPresent(connector);
		shadowOf(app.getPackageManager()).addIntentFilterForService(connector,
				new IntentFilter(ServiceStarter.ACTION_CONNECTOR));
		ServiceStarter.getInstance().init(app);
		// The first started service in the queue comes from the game start, so it is skipped and
		// the next one must be the connector's.
		shadowOf(app).getNextStartedService();
		assertEquals(connector, shadowOf(app).getNextStartedService().getComponent());
	}

	@Test
	public void selectShowsTheScanHintUntilBack() throws Exception {
		TestGame game = TestGame.start(TestGame.LAYOUT, null);
		game.press(BTN_SELECT);
		assertTrue(PelranorScanService.isScanning());
		Intent hint = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ScanHintActivity.class.getName(), hint.getComponent().getClassName());
		ActivityController<ScanHintActivity> controller = Robolectric.buildActivity(ScanHintActivity.class, hint).setup();
		assertTrue(PelranorScanService.isHintActivity());
		assertTrue(PelranorScanService.isPaused());

		// From the request on, Select and Back pass through (the first up already); Back closes the hint.
		game.press(BTN_SELECT);
		// codes gives downs as positive and ups as negative, so this reads as the first press's up
		// followed by the full second press, all as keycode 109.
		assertEquals("[-109, 109, -109]", codes(game.keys).toString());
		controller.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		controller.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(controller.get().isFinishing());
		// Pausing alone clears hintActivity, while paused stays set until stop and scanning until
		// destroy.
		controller.pause();
		assertFalse(PelranorScanService.isHintActivity());
		controller.stop().destroy();
		assertFalse(PelranorScanService.isPaused());
		assertFalse(PelranorScanService.isScanning());
	}
}
