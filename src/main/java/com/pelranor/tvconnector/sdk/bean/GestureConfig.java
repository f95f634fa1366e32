package com.pelranor.tvconnector.sdk.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * One track of a gesture: its points are Pair<Double, Double> in layout coordinates.
 */
public final class GestureConfig {
	public int id;
	public List points = new ArrayList();
}
