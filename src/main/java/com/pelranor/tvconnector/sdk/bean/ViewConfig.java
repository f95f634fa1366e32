package com.pelranor.tvconnector.sdk.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A gesture bound to an Android key code. Mode 0 plays the tracks once, mode 1 bounces along them
 * until the key is released. tracks holds GestureConfig objects.
 */
public final class ViewConfig {
	public int mode;
	public int gestureId;
	public int keyCode;
	public List tracks = new ArrayList();
}
