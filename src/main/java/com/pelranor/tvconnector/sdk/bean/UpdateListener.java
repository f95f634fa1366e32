package com.pelranor.tvconnector.sdk.bean;

/**
 * Told when new settings have replaced the old ones in the same SceneConfig object.
 */
public interface UpdateListener {
	void onUpdate();
}
