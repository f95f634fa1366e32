/*
 * Holds two method names, a source and a destination, each in a final Method object. The getters
 * return those same objects, so callers fill a rule by calling the setters on what getSource and
 * getDestination hand back.
 */
package com.pelranor.tvconnector.sdk.bean;

/**
 * Redirects the source method to the destination method.
 */
public class MethodRule {
	private final Method source = new Method();
	private final Method destination = new Method();

	public final Method getSource() {
		return source;
	}

	public final Method getDestination() {
		return destination;
	}

	/**
	 * A method named by its class, name and JNI signature.
	 */
	public static final class Method {
		private String className;
		private String methodName;
		/**
		 * A JNI method descriptor, in the form (Ljava/lang/String;)V.
		 */
		private String signature;

		public final String getClassName() {
			return className;
		}

		public final void setClassName(String className) {
			this.className = className;
		}

		public final String getMethodName() {
			return methodName;
		}

		public final void setMethodName(String methodName) {
			this.methodName = methodName;
		}

		public final String getSignature() {
			return signature;
		}

		public final void setSignature(String signature) {
			this.signature = signature;
		}
	}
}
