/*
 * Holds one track's ordered GesturePoints and the id that tags its touches.
 */
package com.pelranor.tvconnector.sdk;

import java.util.ArrayList;
import java.util.List;

public final class GestureTrack {
	
	//轨迹点集合
	List points = new ArrayList();
	
	int gestureId = 0;
}
