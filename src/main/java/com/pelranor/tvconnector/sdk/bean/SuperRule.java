package com.pelranor.tvconnector.sdk.bean;

/**
 * Makes the sub class extend the new class in place of the original one.
 */
public class SuperRule {
	private String subClass;
	private String originalClass;
	private String newClass;

	public final void setSubClass(String subClass) {
		this.subClass = subClass;
	}

	public final void setOriginalClass(String originalClass) {
		this.originalClass = originalClass;
	}

	public final void setNewClass(String newClass) {
		this.newClass = newClass;
	}
}
