package com.pelranor.tvconnector.sdk.bean;

/**
 * The joystick's touch area: centre and radius in 1920x1080 layout coordinates.
 */
public final class HotspotConfig {
	public double x;
	public double y;
	public double radius;
}
