/*
 * Hook on the one-argument unregisterListener(listener): the listener, if non-null, is removed
 * from the dispatcher's list before the base callback handles the param, so it stops receiving
 * SDK-dispatched events. removeListener ignores listeners that were never added.
 */
package com.pelranor.tvconnector.sdk;

import android.hardware.SensorEventListener;

import com.pelranor.tvconnector.sdk.hook.HookCallback;
import com.pelranor.tvconnector.sdk.hook.HookParam;

final class SensorUnregisterListenerHook extends HookCallback {

	final SensorDispatcher dispatcher;

	SensorUnregisterListenerHook(SensorDispatcher dispatcher) {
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
				this.dispatcher.removeListener((SensorEventListener) args[i]);
			}
		}

		super.onHookedMethod(param);
	}
}
