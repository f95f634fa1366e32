/*
 * Lazily created singleton that keeps its own list of the app's sensor listeners and pushes
 * SDK-supplied sensor events to them. init hooks SensorManager's register and unregister methods,
 * through MethodHooker on Dalvik or native calls on LEMUR, so registrations feed addListener and
 * removeListener. dispatchEvent then stamps each event with the default accelerometer and calls
 * each listener in list order, so init should run first to set that sensor.
 */
package com.pelranor.tvconnector.sdk;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;

import com.pelranor.tvconnector.sdk.hook.MethodHooker;
import com.pelranor.tvconnector.sdk.hook.PelranorYunosHook;

import java.util.LinkedList;
import java.util.List;

public final class SensorDispatcher {
	private static SensorDispatcher instance = null;
	private Context context;
	private List listeners = new LinkedList();
	private Sensor sensor;

	private SensorDispatcher() {
	} //防止被外部实例化

	public static SensorDispatcher getInstance() {
		if (instance == null) {
			instance = new SensorDispatcher();
		}
		return instance;
	}

	public final void init(Context context) {
		this.context = context;
		// getDefaultSensor returns null on a device without an accelerometer; events then go out
		// with a null sensor.
		this.sensor = ((SensorManager)context.getSystemService(Context.SENSOR_SERVICE)).getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		int vm = VmDetector.getVmType();
		// Hooked overloads: registerListener(listener, sensor, rate, handler),
		// unregisterListener(listener, sensor) and unregisterListener(listener).
		if(vm == VmDetector.DALVIK){
			MethodHooker.hookMethod(
				 SensorManager.class, "registerListener", 
				 SensorEventListener.class, Sensor.class,int.class, Handler.class, 
				 new SensorRegisterHook(this));
			 MethodHooker.hookMethod(
				 SensorManager.class, "unregisterListener", 
				 SensorEventListener.class, Sensor.class, 
				 new SensorUnregisterHook(this));
			 MethodHooker.hookMethod(
				 SensorManager.class, "unregisterListener", 
				 SensorEventListener.class, 
				 new SensorUnregisterListenerHook(this));
		}else if(vm==VmDetector.LEMUR){
			PelranorYunosHook.hkasmrl();
			PelranorYunosHook.hkasmurl1();
			PelranorYunosHook.hkasmurl2();
		}
	}

	public final void dispatchEvent(SensorEvent event) {
		// Overwrites whatever sensor the event carried, so listeners checking event.sensor see the
		// accelerometer.
		event.sensor = sensor;
		if (listeners.size() == 0) {
		} else {
			for (int i = 0; i < listeners.size(); ++i) {
				SensorEventListener listener = (SensorEventListener) listeners.get(i);
				if (listener != null) {
					listener.onSensorChanged(event);
				}
			}
		}
	}

	public final void removeListener(SensorEventListener listener) {
		if(listener!=null){
			// The contains checks keep each listener at most once, so a listener registered for
			// several sensors is stored once and any single unregister removes it.
			if (listeners.contains(listener)) {
				listeners.remove(listener);
			}
		}
	}

	public final int getListenerCount() {
		return listeners.size();
	}

	public final void addListener(SensorEventListener listener) {
		if(listener != null){
			if (!listeners.contains(listener)) {
				listeners.add(listener);
			}
		}
	}
}
