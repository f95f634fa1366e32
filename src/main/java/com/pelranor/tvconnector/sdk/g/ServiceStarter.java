package com.pelranor.tvconnector.sdk.g;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.pelranor.tvconnector.sdk.util.Logger;

/**
 * Starts the service of the connector program on the TV, found by its action. Without the
 * connector the SDK goes on: its absence is logged.
 */
public final class ServiceStarter {
	public static final String ACTION_CONNECTOR = "com.pelranor.tvconnector.action.CONNECTOR_SERVICE";
	private static ServiceStarter instance = null;
	static Logger log = Logger.getLogger(ServiceStarter.class);

	public static synchronized ServiceStarter getInstance() {
		if (instance == null) {
			instance = new ServiceStarter();
		}
		return instance;
	}

	public final void init(Context context) {
		Intent intent = new Intent(ACTION_CONNECTOR);
		ResolveInfo info = context.getPackageManager().resolveService(intent, 0);
		if (info == null || info.serviceInfo == null) {
			log.info("connector not installed");
			return;
		}
		intent.setClassName(info.serviceInfo.packageName, info.serviceInfo.name);
		try {
			context.startService(intent);
			log.info("connector started: " + info.serviceInfo.name);
		} catch (RuntimeException e) {
			log.info("cannot start connector: " + e);
		}
	}
}
