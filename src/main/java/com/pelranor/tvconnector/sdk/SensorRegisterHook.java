/*
 * Hook on SensorManager.registerListener: it scans the call's arguments, adds each non-null
 * SensorEventListener among them to the dispatcher, then hands the param to the base callback. The
 * listener is recorded whatever sensor or rate it was registered with.
 */
package com.pelranor.tvconnector.sdk;

import android.hardware.SensorEventListener;

import com.pelranor.tvconnector.sdk.hook.HookCallback;
import com.pelranor.tvconnector.sdk.hook.HookParam;

final class SensorRegisterHook extends HookCallback {
	final SensorDispatcher dispatcher;

	SensorRegisterHook(SensorDispatcher dispatcher) {
		this.dispatcher = dispatcher;
	}

	@Override
	protected final void prepare() {
	}

	@Override
	protected final void onHookedMethod(HookParam param) {

		Object[] args = param.args;
		for(int i=0;i<args.length;++i){
			if(args[i]==null)
				continue;
			if(args[i] instanceof SensorEventListener){
				this.dispatcher.addListener((SensorEventListener)args[i]);
			}
		}

		super.onHookedMethod(param);
	}
}
