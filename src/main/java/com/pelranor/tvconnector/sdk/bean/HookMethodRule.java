package com.pelranor.tvconnector.sdk.bean;

/**
 * A method rule for the hook engine, with the mode in which the hook runs.
 */
public final class HookMethodRule extends MethodRule {
	private int executeMode;

	public final void setExecuteMode(int executeMode) {
		this.executeMode = executeMode;
	}
}
