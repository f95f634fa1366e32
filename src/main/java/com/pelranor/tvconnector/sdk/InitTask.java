/*
 * Runs the slower part of sdk start-up on the thread that PelranorSdk.init starts, after settings,
 * mappings and the dispatcher already exist. It initializes networking, reports a first-run or
 * repeat-run statistic, posts service start-up to the handler, registers for setting pushes and
 * loads game info. It then notifies the callback and syncs mappings and the cursor.
 */
package com.pelranor.tvconnector.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelranor.tvconnector.sdk.a.a.GameInfoManager;
import com.pelranor.tvconnector.sdk.a.a.NetworkManager;
import com.pelranor.tvconnector.sdk.a.a.StatsReporter;

final class InitTask implements Runnable {
  final PelranorSdk sdk;
  private final InitCallback callback;

  InitTask(PelranorSdk sdk,InitCallback callback) {
    this.sdk = sdk;
    this.callback = callback;
  }

  public final void run() {
    PelranorSdk.logger.info("init network start");
    NetworkManager.getInstance().init(sdk.mAppContext);

	PelranorSdk.logger.info("init SwitchInfo");
    SharedPreferences preferences = sdk.mAppContext.getSharedPreferences("SHAREKGAME", Context.MODE_PRIVATE);
	boolean isFirst = preferences.getBoolean("isfirst", true);
	// The isfirst preference is set to false on the first run, so later runs report "2" instead of
	// "1".
	if (isFirst) {
		SharedPreferences.Editor editor = sdk.mAppContext.getSharedPreferences("SHAREKGAME",
				Context.MODE_PRIVATE).edit();
		editor.putBoolean("isfirst", false);
		editor.commit();
		StatsReporter.getInstance()
				.report("1", "0", "0");
	} else {
		StatsReporter.getInstance()
				.report("2", "0", "0");
	}

    // Service start-up runs through the sdk's handler rather than on this thread.
    sdk.mHandler.post(new StartServiceTask(this));

    PelranorSdk.logger.info("init PushPelranor");
    sdk.mPelranorSetting.addListener(new PushListener(this));

    PelranorSdk.logger.info("init mGameInfo");
    GameInfoManager.getInstance().init(sdk.mAppContext);

    PelranorSdk.logger.info("init UpdateInfo");
    
    if(callback != null){
    	callback.onInitFinished();
    }

    sdk.mKeyMapper.sync();
    sdk.mKeyMapper.log("after update ");

	PelranorSdk.mouse.refreshActive();
    PelranorSdk.logger.info("init end");
  }
}
