/*
 * Stand-in for the game info part of the bundled statistics client, an outside analytics service
 * that is not rebuilt. It logs what it is given.
 */
package com.pelranor.tvconnector.sdk.a.a;

import android.content.Context;
import android.util.Log;

public final class GameInfoManager {
	private static final GameInfoManager instance = new GameInfoManager();

	public static GameInfoManager getInstance() {
		return instance;
	}

	public final void init(Context context) {
		Log.i("GameInfoManager", "init " + context.getPackageName());
	}
}
