/*
 * Stand-in for the VM hook engine's callback type. The engine calls prepare when the hook is
 * installed and onHookedMethod on each call of the hooked method.
 */
package com.pelranor.tvconnector.sdk.hook;

public abstract class HookCallback {
	protected abstract void prepare();

	/** The end of the callback chain: the hooked method itself runs after it. */
	protected void onHookedMethod(HookParam param) {
	}
}
