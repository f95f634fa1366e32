package com.pelranor.tvconnector.sdk.bean;

/**
 * A super rule limited to one method, named with its signature.
 */
public final class SuperMethodRule extends SuperRule {
	private String methodName;
	private String signature;

	public final void setMethodName(String methodName) {
		this.methodName = methodName;
	}

	public final void setSignature(String signature) {
		this.signature = signature;
	}
}
