/*
 * Called on the init thread after setup is queued, but before key mappings are synced.
 */
package com.pelranor.tvconnector.sdk;

public interface InitCallback {
	
	 public abstract void onInitFinished();

}
