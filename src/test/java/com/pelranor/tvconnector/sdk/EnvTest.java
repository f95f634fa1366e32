/*
 * Robolectric tests of SDK start-up and the hook callbacks. Start-up loads rule files through
 * ConfigLoader and logs one method redirect per rule. A broken item ends the reading of its file.
 * DialogShowHook wraps a dialog's window callback once. The sensor hooks add and remove listeners
 * on SensorDispatcher. Hooks are driven directly by filling a HookParam and calling
 * onHookedMethod.
 */
package com.pelranor.tvconnector.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.KeyEvent;
import android.view.Window;

import com.pelranor.tvconnector.host.GamepadHost;
import com.pelranor.tvconnector.sdk.hook.HookParam;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class EnvTest {

	@Test
	public void initSdkLoadsRulesAndRedirectsMethods() throws Exception {
		TestGame.start(null, null);
		ConfigLoader loader = ConfigLoader.getInstance();
		// Each method rule gives one line under the pelranor-native tag, naming the source and
		// target methods with their JVM descriptors.
		assertEquals(2, loader.getMethodRules().size());
		assertEquals(2, loader.getSuperMethodRules().size());
		List<String> redirects = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("pelranor-native")) {
			redirects.add(item.msg);
		}
		assertEquals("[modifyMethod com.game.Input.onKey(I)Z -> com.game.Pad.onPadKey(I)Z, "
				+ "modifyMethod com.game.Net.login()V -> com.game.Offline.login()V]", redirects.toString());
		// The VM of a JVM is unknown: no hooks.
		assertEquals(VmDetector.UNKNOWN.intValue(), VmDetector.getVmType());
		// With an unknown VM nothing is logged under the hook installer's tag.
		assertEquals(0, ShadowLog.getLogsForTag("MethodHooker").size());
		// The scan service is started last.
		assertEquals("com.pelranor.tvconnector.sdk.service.PelranorScanService",
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void brokenItemEndsItsFileAndKeepsTheItemsBefore() throws Exception {
		ConfigLoader loader = ConfigLoader.getInstance();
		// load is called directly without starting the game, so only the rule files are read.
		loader.load(RuntimeEnvironment.getApplication());
		// r-super.cfg: an empty <sub> after two items; hook-method.cfg: "<excu> 1 </excu>" after two.
		assertEquals(2, loader.getSuperRules().size());
		assertEquals(2, loader.getHookMethodRules().size());
	}

	@Test
	public void dialogKeysGoThroughTheSdkOnce() throws Exception {
		TestGame game = TestGame.start(TestGame.LAYOUT, null);
		final List<Integer> got = new ArrayList<>();
		Dialog dialog = new Dialog(game) {
			@Override
			public boolean dispatchKeyEvent(KeyEvent event) {
				got.add(event.getKeyCode());
				return true;
			}
		};
		dialog.show();
		HookParam param = new HookParam();
		param.thisObject = dialog;
		new DialogShowHook().onHookedMethod(param);
		Window.Callback wrapper = dialog.getWindow().getCallback();
		// A second run of the hook must keep the first wrapper, so a dialog that is shown again is
		// not wrapped twice.
		new DialogShowHook().onHookedMethod(param);
		assertSame(wrapper, dialog.getWindow().getCallback());
		assertNotSame(dialog, wrapper);

		// Scan code 0x131 (BTN_B) becomes KEYCODE_BUTTON_B; the repeated down is dropped.
		wrapper.dispatchKeyEvent(GamepadHost.key(TestGame.PAD, KeyEvent.ACTION_DOWN, 0, 0x131));
		// got holds key codes only, so its two entries are the first down and the up.
		wrapper.dispatchKeyEvent(GamepadHost.key(TestGame.PAD, KeyEvent.ACTION_DOWN, 0, 0x131));
		wrapper.dispatchKeyEvent(GamepadHost.key(TestGame.PAD, KeyEvent.ACTION_UP, 0, 0x131));
		assertEquals("[97, 97]", got.toString());
		dialog.dismiss();

		// A hooked dialog that the game lets go of is not kept.
		WeakReference<Dialog> gone = new WeakReference<>(new Dialog(game));
		// param is cleared right after, so the weak reference is the test's only link; gone clears
		// only if nothing the hook stores keeps the dialog alive.
		param.thisObject = gone.get();
		new DialogShowHook().onHookedMethod(param);
		param.thisObject = null;
		// Up to 20 collections, stopping as soon as the reference clears.
		for (int i = 0; i < 20 && gone.get() != null; i++)
			System.gc();
		assertNull(gone.get());
	}

	@Test
	public void sensorListenersFollowTheHooks() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		SensorManager manager = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(manager).addSensor(accelerometer);
		SensorDispatcher dispatcher = SensorDispatcher.getInstance();
		dispatcher.init(app);
		final List<Sensor> got = new ArrayList<>();
		SensorEventListener listener = new SensorEventListener() {
			@Override
			public void onSensorChanged(SensorEvent event) {
				got.add(event.sensor);
			}

			@Override
			public void onAccuracyChanged(Sensor sensor, int accuracy) {
			}
		};
		HookParam register = new HookParam();
		register.args = new Object[] {listener, accelerometer, 0, null};
		new SensorRegisterHook(dispatcher).onHookedMethod(register);
		// The same listener and sensor registered twice must still get one event, not two.
		new SensorRegisterHook(dispatcher).onHookedMethod(register);
		SensorEvent event = SensorEventBuilder.newBuilder().setValues(new float[] {0, 9.8f, 0})
				.setSensor(ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE)).build();
		// The event is built on a gyroscope, yet the listener receives the registered
		// accelerometer object as event.sensor.
		dispatcher.dispatchEvent(event);
		assertEquals(1, got.size());
		assertSame(accelerometer, got.get(0));

		HookParam unregister = new HookParam();
		unregister.args = new Object[] {listener, accelerometer};
		new SensorUnregisterHook(dispatcher).onHookedMethod(unregister);
		// After the pair is unregistered, the same event reaches no one and got stays at one.
		dispatcher.dispatchEvent(event);
		assertEquals(1, got.size());

		new SensorRegisterHook(dispatcher).onHookedMethod(register);
		unregister.args = new Object[] {listener};
		// The listener-only unregister drops it from every sensor, leaving the dispatcher with no
		// listeners at all.
		new SensorUnregisterListenerHook(dispatcher).onHookedMethod(unregister);
		dispatcher.dispatchEvent(event);
		assertEquals(1, got.size());
		assertEquals(0, dispatcher.getListenerCount());
	}
}
