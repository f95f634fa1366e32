package com.pelranor.tvconnector.sdk.bean;

/**
 * One key binding of the layout. Type 3 is a touch at x, y (1920x1080 layout coordinates); type 4
 * is the key code in value. keyCode is the layout key, a status bit of KeyMapper.
 */
public final class EventConfig {
	public int type;
	public int x;
	public int y;
	public int keyCode;
	public int value;
}
