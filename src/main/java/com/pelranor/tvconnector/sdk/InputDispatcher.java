/*
 * Routes the sdk's key and generic motion events. A key may be remapped per gamepad, start or stop
 * a gesture, be changed to another key code, or become an injected touch; stick motion becomes
 * touches on a configured joystick hotspot or mouse movement. init must run before either dispatch
 * method, because both read the helper, layout and settings it copies from the sdk.
 * dispatchKeyEvent returns the event to pass on, or null when it consumed it, and
 * dispatchGenericMotionEvent returns whether it consumed the motion.
 */
package com.pelranor.tvconnector.sdk;

import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.pelranor.tvconnector.sdk.bean.SceneConfig;
import com.pelranor.tvconnector.sdk.bean.HotspotConfig;
import com.pelranor.tvconnector.sdk.c.DpadHandler;
import com.pelranor.tvconnector.sdk.c.KeyMapper;
import com.pelranor.tvconnector.sdk.c.PelranorGamepad;
import com.pelranor.tvconnector.sdk.f.KeyTable;
import com.pelranor.tvconnector.sdk.util.Logger;
import com.pelranor.tvconnector.sdk.service.PelranorScanService;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class InputDispatcher {
	
    private ControlLayout mMapping;
    private KeyMapper mKeyMapper;
    private SceneConfig mPelranorSetting;
    private Context mAppContext;
    
	static Logger logger = Logger.getLogger(InputDispatcher.class);

	private InputDispatcher() {
		
	}
	private static InputDispatcher instance = null;
	
	/**
	 * Creates the shared instance lazily, without locking.
	 */
	public static InputDispatcher getInstance() {
    	if (null == instance) {
    		instance = new InputDispatcher();
    	}
    	return instance;
    }
	
	/**
	 * Only the five d-pad codes count here; they skip the duplicate filter and the per-gamepad
	 * scan-code remap.
	 */
	private static boolean isGamepadKey(KeyEvent event){
		int kc = event.getKeyCode();
		return kc == KeyEvent.KEYCODE_DPAD_UP || kc == KeyEvent.KEYCODE_DPAD_DOWN
				|| kc == KeyEvent.KEYCODE_DPAD_RIGHT || kc == KeyEvent.KEYCODE_DPAD_LEFT
				|| kc == KeyEvent.KEYCODE_DPAD_CENTER;
	}
	
	private PelranorSdk mSdk;
	public final KeyEvent dispatchKeyEvent(KeyEvent event, boolean fromDialog) {
		KeyEvent result = null;
		// drop repeated downs and ups without a matching down
		if (!isGamepadKey(event)) {
	    	// keyStates maps a scan code to whether a down is outstanding, and a missing entry
	    	// counts as released. Example for scan 100: down, down, up passes the first down,
	    	// drops the second and passes the up.
	    	Boolean keyPressed = (Boolean) keyStates.get(event.getScanCode());
	    	if (null == keyPressed) {
	    		keyPressed = false;
	    	}
	    	if (keyPressed && event.getAction() == KeyEvent.ACTION_DOWN
					|| !keyPressed && event.getAction() == KeyEvent.ACTION_UP) {
				return null;
			} else {
				keyPressed = event.getAction() != KeyEvent.ACTION_UP;
				keyStates.put(event.getScanCode(), keyPressed);
			}
		}
    	
    	PelranorGamepad gamepad = null;
		if(!isGamepadKey(event))
			gamepad = mKeyMapper.findGamepad(event);
		if (gamepad != null) {
			logger.info("" + gamepad.toString());
		} else {
			logger.info(" gamepad null");
		}
		if (gamepad != null){
			int scanCode = event.getScanCode();
			logger.info("scanCode = " + scanCode);
			// The gamepad maps the raw scan code and KeyTable turns the result into a key code; 0
			// means no translation, so the event keeps its code.
			int newScanCode = gamepad.mapKey(scanCode);
			logger.info("newScanCode = " + newScanCode);
			int newKeyCode = KeyTable.translate(newScanCode);
			if(newKeyCode != 0){
				// The private mKeyCode field is looked up once and cached. It is then written in
				// place, so the same event object carries the new code into the checks below.
				if(mKeyCodeField == null){
					try {
						mKeyCodeField = KeyEvent.class.getDeclaredField("mKeyCode");
						mKeyCodeField.setAccessible(true);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				try {
					mKeyCodeField.set(event, newKeyCode);
				} catch (Exception e) {
					e.printStackTrace();
				} 
			}
		}
		
		// code is read after any remap, so every branch below sees the translated key.
		int code = event.getKeyCode();
		
		logger.info("onkey:code = " + code);
		
		logger.info("isDialog = " + fromDialog);
		
		// Outside dialogs, SELECT and BACK are passed on while a scan runs. Otherwise a down
		// requests a scan, and both down and up are consumed.
		if (!fromDialog && (code == KeyEvent.KEYCODE_BUTTON_SELECT || code == KeyEvent.KEYCODE_BACK)) {
			if (PelranorScanService.isScanning()) {
				result = event;
			} else if (event.getAction() == KeyEvent.ACTION_DOWN) {
				PelranorScanService.requestScan();
			}
		} else if (code == KeyEvent.KEYCODE_BUTTON_R1) {
			// R1 presses or releases the mouse only for a gamepad in mouse mode, and it is
			// consumed either way.
			if (PelranorSdk.getMouse() != null && gamepad != null && gamepad.isMouseMode()) {
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					PelranorSdk.getMouse().pressMouse();
				} else {
					PelranorSdk.getMouse().releaseMouse();
				}
			}
		} else if (fromDialog) {
			result = event;
		} else if (PelranorScanService.isHintActivity()) {
			logger.info("skip PelranorScanService.isHintActivity()  ");
			result = event;
		} else {
			// A key bound to a gesture starts it on down and stops it on up, and the key is
			// consumed; unbound keys fall through to the slot mapping.
			if (!PelranorScanService.isPaused()) {
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					GestureSequence gesture = mMapping.getView(code);
					logger.info("dispatchKeyEvent gesture = " + gesture);
					if (gesture != null) {
						gesture.start();
						return null;
					}
				} else if (event.getAction() == KeyEvent.ACTION_UP) {
					GestureSequence gesture = mMapping.getView(code);
					if (gesture != null) {
						gesture.stop();
						return null;
					}
				}
			}
			// toStatus turns the key into a layout slot. An Integer value in that slot gives a
			// copied event with that key code, and a PointerCoords value gives an injected touch
			// release.
			if (event.getAction() == KeyEvent.ACTION_UP) {
				MotionEvent.PointerCoords mScoor = null;
				logger.info("mul coor up = " + mScoor);
				int status = mKeyMapper.toStatus(code);
				mSdk.getSettings();
				Object map = mMapping.getValue(status);
				if (map instanceof Integer) {
					// Only a copy is changed, so the caller's event is left alone; if the
					// reflective write fails, the copy is still returned with its original code.
					KeyEvent remapped = new KeyEvent(event);
					try {
						Field keyCodeField = KeyEvent.class.getDeclaredField("mKeyCode");
						keyCodeField.setAccessible(true);
						keyCodeField.set(remapped, map);
						return remapped;
					} catch (Exception e) {
						e.printStackTrace();
						return remapped;
					}
				}
				MotionEvent.PointerCoords sCoor = map instanceof MotionEvent.PointerCoords
						? (MotionEvent.PointerCoords) map : null;
				logger.info("sim scoor = " + sCoor);
				if (sCoor != null) {
					// The pointer id is the slot number as text, so this up pairs with the down
					// sent for the same slot.
					InputInjector.getInstance().postPointer(status + "", MotionEvent.ACTION_UP, (int) sCoor.x, (int) sCoor.y);
					return null;
				}

			} else {
				// Any action other than up, including down, takes this path and presses at the
				// slot's coordinates.
				MotionEvent.PointerCoords mScoor = null;
				logger.info("mul coor else = " + mScoor);
				int status = mKeyMapper.toStatus(code);
				logger.info("status = " + status);
				mSdk.getSettings();
				Object map = mMapping.getValue(status);
				if (map != null) {
					logger.info("map = " + map.toString());
				}
				if (map instanceof Integer) {
					KeyEvent remapped = new KeyEvent(event);
					try {
						Field keyCodeField = KeyEvent.class.getDeclaredField("mKeyCode");
						keyCodeField.setAccessible(true);
						keyCodeField.set(remapped, map);
						return remapped;
					} catch (Exception e) {
						e.printStackTrace();
						return remapped;
					}
				}
				MotionEvent.PointerCoords sCoor = map instanceof MotionEvent.PointerCoords
						? (MotionEvent.PointerCoords) map : null;
				logger.info("sim coor = " + sCoor);
				if (sCoor != null) {
					InputInjector.getInstance().postPointer(status + "", MotionEvent.ACTION_DOWN, (int) sCoor.x, (int) sCoor.y);
					return null;
				}
			}
			logger.info("d-pad else");

			// Keys with no gesture and no slot value are passed on unchanged.
			result = event;
		}
		return result;
	}
	
	private static Field mKeyCodeField;
  
    Map keyStates = new HashMap();
  
  /**
   * The returned event is dropped, so only consumed actions such as gestures and touches have an
   * effect. These events carry scan code 0, so all simulated non-d-pad keys share one keyStates
   * entry.
   */
  public final void simulateKey(int action, int keyCode){
	  dispatchKeyEvent(new KeyEvent(action, keyCode), false);
  }
  
  /**
   * Copies helper, layout and settings from the sdk, so those must already be loaded;
   * PelranorSdk.init does this in order.
   */
  public final void init(PelranorSdk sdk) {
	  mSdk = sdk;
      mKeyMapper = sdk.getJoystickHelper();
      mMapping = sdk.getKeyMapper();
      mPelranorSetting = sdk.getSettings();
      mAppContext = sdk.getContext().getApplicationContext();
  }
  
  /**
   * Only ACTION_MOVE from a known gamepad is handled. update refreshes the gamepad first, then
   * getInputType selects hat, left stick or right stick handling.
   */
  public final boolean dispatchGenericMotionEvent(MotionEvent event) {
	  int action = event.getAction();
	  logger.info(event.toString());
		if (action != MotionEvent.ACTION_MOVE) {
			return false;
		}
		PelranorGamepad gamepad = mKeyMapper.findGamepad(event);
		if (gamepad == null) {
			return false;
		}
		logger.info("dispatchGenericMotionEvent gamepad = " + gamepad);
		
		logger.info("dispatchGenericMotionEvent gamepad = " + gamepad.describe());
		
		gamepad.update(event);
		
		switch (gamepad.getInputType()) {
		case 1: {
			// hat switch
			logger.info("----------------d-pad-------------------"); 
			float hatX = event.getAxisValue(MotionEvent.AXIS_HAT_X);
			float hatY = event.getAxisValue(MotionEvent.AXIS_HAT_Y);
			int direction = gamepad.getDirection();
			Logger.debug();
			// dpadMode 1 hands the hat to DpadHandler for cursor movement and consumes the motion.
			if (mPelranorSetting.dpadMode == 1) {
				logger.info("d-pad ----- supportdpad");
				DpadHandler.moveCursor(this, hatX, hatY);
				return true;
			}
			if (gamepad == null
					|| mPelranorSetting.isJoystickEnabled() == false) {
				Logger.debug();
				return false;
			}
			final HotspotConfig hotspot = mPelranorSetting.getJoystickHotspot();
			if (null == hotspot) {
				return false;
			}
			MotionEvent.PointerCoords sCoord = mMapping.computeCursorCoords(hotspot, hatX, hatY);
			Logger.debug();
			// Direction 0 presses, 1 releases and any other value moves, all under the pointer id
			// rocket_dpad.
			if (direction == 0) {
				InputInjector.getInstance().sendPointer("rocket_dpad", MotionEvent.ACTION_DOWN, sCoord);
			} else if(direction == 1){
				InputInjector.getInstance().sendPointer("rocket_dpad", MotionEvent.ACTION_UP, sCoord);
			} else {
				InputInjector.getInstance().sendPointer("rocket_dpad", MotionEvent.ACTION_MOVE, sCoord);
			}
			break;
		}
		case 2: {
			// left stick
			float xL = event.getAxisValue(MotionEvent.AXIS_X);
			float yL = event.getAxisValue(MotionEvent.AXIS_Y);
			if (gamepad != null && mPelranorSetting.isJoystickEnabled()) {
				final HotspotConfig hotspot = mPelranorSetting.getJoystickHotspot();
				if (null == hotspot) {
					return false;
				}
				boolean handled = false;
				// The stick must pass KeyMapper's dead-zone test and, on at least one axis, the
				// gamepad's own dead zone. Example: a hotspot at (300,800) with radius 100 and a
				// stick at (0.5,0) aims at (350,800) before scaling.
				if(KeyMapper.isOutsideDeadzone(xL, yL)
						&& (Math.abs(xL) >= Math.abs(gamepad.getDeadzoneX()) 
							|| Math.abs(yL) >= Math.abs(gamepad.getDeadzoneY()))){
					logger.info("test d-pad down ");
					MotionEvent.PointerCoords sCoord = new MotionEvent.PointerCoords();
					sCoord.x = mMapping.scaleX((float)(hotspot.x + xL * hotspot.radius));
					sCoord.y = mMapping.scaleY((float)(hotspot.y + yL * hotspot.radius));
					Logger.debug();
					Logger.debug();
					// The action constant becomes the stored state, so DOWN (0) or MOVE (2) marks
					// a held touch and UP (1) a released one; while a touch is held, later pushes
					// move it.
					int act = MotionEvent.ACTION_DOWN;
					if(gamepad.getDpadState() == 0 || gamepad.getDpadState() == 2){
						act = MotionEvent.ACTION_MOVE;
					}
					InputInjector.getInstance().sendPointer("rocket_left", act, sCoord);
					gamepad.setDpadState(act);
					gamepad.setLastTouch(sCoord);
					handled = true;
				} else if(gamepad.getLastTouch() != null
						&& (gamepad.getDpadState() == 0 || gamepad.getDpadState() == 2)){
					// The stick is back in its dead zone while a touch is held, so release it at
					// the last touched point.
					logger.info("test d-pad 触发UP事件");
					InputInjector.getInstance().sendPointer("rocket_left", MotionEvent.ACTION_UP, gamepad.getLastTouch());
					gamepad.setLastTouch(null);
					gamepad.setDpadState(1);
					handled = true;
				}
				// The last axis values are stored whether or not a touch was sent.
				gamepad.setLastX(xL);
				gamepad.setLastY(yL);
				return handled;
			}
			Logger.debug();
			return false;
		}
		case 3: {
			// right stick drives the mouse
			float xR = event.getAxisValue(MotionEvent.AXIS_Z);
			float yR = event.getAxisValue(MotionEvent.AXIS_RZ);
			// The motion is consumed only when a mouse exists, the gamepad is in mouse mode and
			// gamepadMove reports a move; otherwise it falls through to the release check below.
			if (PelranorSdk.getMouse() != null && gamepad != null && gamepad.isMouseMode()
					&& PelranorSdk.getMouse().gamepadMove(xR, yR)) {
				logger.info("mouse move");
				return true;
			}
			break;
		}
		default:
			logger.info("error unknow");
			break;
	  }
		// Reached for hat input and for unhandled right-stick or unknown input. If the left stick
		// is back inside its dead zone while a rocket_left touch is held, the touch is released
		// and the motion consumed.
		float xL = event.getAxisValue(MotionEvent.AXIS_X);
		float yL = event.getAxisValue(MotionEvent.AXIS_Y);
		if(KeyMapper.isOutsideDeadzone(xL, yL) 
				&& (!(Math.abs(xL) < Math.abs(gamepad.getDeadzoneX())) || !(Math.abs(yL) < Math.abs(gamepad.getDeadzoneY())))
				|| gamepad.getLastTouch() == null
				|| gamepad.getDpadState() != 0 && gamepad.getDpadState() != 2){
			logger.info("dispatchGenericMotionEvent return false");
			return false;
		}
		logger.info("test d-pad 触发UP事件");
		InputInjector.getInstance().sendPointer("rocket_left", MotionEvent.ACTION_UP, gamepad.getLastTouch());
		gamepad.setLastTouch(null);
		gamepad.setDpadState(1);
		gamepad.setLastX(xL);
		gamepad.setLastY(yL);
		return true;
  }
  
}
