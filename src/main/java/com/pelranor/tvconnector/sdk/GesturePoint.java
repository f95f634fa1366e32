/*
 * Holds one gesture point in screen pixels, filled in by GestureSequence.
 */
package com.pelranor.tvconnector.sdk;

public final class GesturePoint {

	int x;
	int y;
	
	public final String toString() {
		return "Point [x=" + x + ", y=" + y + "]";
	}
	
}
