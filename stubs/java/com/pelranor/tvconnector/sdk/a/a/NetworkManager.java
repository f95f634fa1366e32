/*
 * Stand-in for the network part of the bundled statistics client, an outside analytics service
 * that is not rebuilt. It logs what it is given.
 */
package com.pelranor.tvconnector.sdk.a.a;

import android.content.Context;
import android.util.Log;

public final class NetworkManager {
	private static final NetworkManager instance = new NetworkManager();

	public static NetworkManager getInstance() {
		return instance;
	}

	public final void init(Context context) {
		Log.i("NetworkManager", "init " + context.getPackageName());
	}
}
