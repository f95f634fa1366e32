/*
 * Turns key codes and pointer positions into KeyEvent and MotionEvent objects and queues them to
 * an InputHandler on its own event thread, which injects them through Instrumentation. init must
 * run first to create that thread and handler. Pointer events come from a TouchInjector, and
 * suppressEvents makes the handler drop input for about three seconds.
 */
package com.pelranor.tvconnector.sdk;

import android.app.Instrumentation;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

public final class InputInjector {
	Instrumentation instrumentation = null;
	private HandlerThread eventThread = null;
	private HandlerThread workThread = null;
	private Handler eventHandler = null;
	private Handler mainHandler = null;
	private static InputInjector instance = null;
	private TouchInjector eventFactory = null;
	private  PelranorSdk host;
	
	/**
	 * volatile because it is set on caller and timer threads and read on the event thread.
	 */
	volatile boolean ignoreEvents = false;
	
	private InputInjector (){
		this.eventFactory  = new TouchInjector();
	}

	public static InputInjector getInstance(){
		if(instance==null)
			instance = new InputInjector();
		return instance;
	}

	public final void sendKey(int action,int keyCode){
		// deviceId 0, scan code 64
		KeyEvent keyEvent = new KeyEvent(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action,keyCode, 0, 0, 0, 64);
		// Before init the handler is null; the resulting exception is caught and printed, and the
		// event is dropped.
		try { 
			Message msg = this.eventHandler.obtainMessage(2, keyEvent);
			this.eventHandler.sendMessage(msg);			
		} catch (Exception e) {
			e.printStackTrace();		
		}
	}
	
	public final void sendMotion(MotionEvent event){
		if (null == event)
			return;
		try {
			Message msg = this.eventHandler.obtainMessage(1, event);
			this.eventHandler.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void init(PelranorSdk host){
		this.host = host;
		instrumentation = new Instrumentation();
		this.eventThread = new HandlerThread("eventthread");
		this.eventThread.start();
		// getLooper waits until the started thread has its looper, so the handler is bound to the
		// event thread.
		Looper eventThreadLooper = this.eventThread.getLooper();
		this.eventHandler = new InputHandler(this, eventThreadLooper);	
	}

	public final void postPointer(String id,int action,int x,int y){
		MotionEvent.PointerCoords coords = new MotionEvent.PointerCoords();
		coords.x = x;
		coords.y = y;
		this.sendPointer(id, action, coords);
	}
	

	/**
	 * Synchronized with tryPointer, so calls into the shared TouchInjector are serialized; null
	 * coords send nothing.
	 */
	public final synchronized void sendPointer(String id,int action,MotionEvent.PointerCoords coords){
		if (coords != null) {
			MotionEvent event = eventFactory.obtainEvent(false, id, action, coords);
			this.sendMotion(event);
		}
	}
	/**
	 * Each call starts its own 3-second reset, so a second call inside the window is ended by the
	 * first call's timer.
	 */
	public final void suppressEvents(){
		this.ignoreEvents = true;
		new Thread(new DelayedResetTask(this)).start();
	}

	/**
	 * Passes true to obtainEvent, unlike sendPointer; returns false when the factory yields no
	 * event.
	 */
	public final synchronized boolean tryPointer(String id,int action,int x,int y){
		MotionEvent.PointerCoords coords = new MotionEvent.PointerCoords();
		coords.x = x;
		coords.y = y;
		MotionEvent event = this.eventFactory.obtainEvent(true, id, action, coords);
		boolean sent = true;
		if (event == null) {
			sent = false;
		} else {
			this.sendMotion(event);
		}
		return sent;
	}
}
