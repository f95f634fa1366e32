/*
 * Stand-in for the VM hook engine's call record: the object whose method was called, and the
 * arguments of the call.
 */
package com.pelranor.tvconnector.sdk.hook;

public final class HookParam {
	public Object thisObject;
	public Object[] args;
}
