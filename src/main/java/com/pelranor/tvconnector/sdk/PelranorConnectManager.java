package com.pelranor.tvconnector.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.pelranor.tvconnector.sdk.bean.SceneConfig;
import com.pelranor.tvconnector.sdk.util.Logger;

/**
 * Listens to the broadcasts of the connector program on the TV, which holds the link to the
 * phones: a phone connected or disconnected, the phone's home key, and new settings text.
 */
public final class PelranorConnectManager {
	public static final String ACTION_CONNECTED = "com.pelranor.tvconnector.action.PHONE_CONNECTED";
	public static final String ACTION_DISCONNECTED = "com.pelranor.tvconnector.action.PHONE_DISCONNECTED";
	public static final String ACTION_HOME = "com.pelranor.tvconnector.action.HOME";
	public static final String ACTION_SETTINGS = "com.pelranor.tvconnector.action.SETTINGS";
	/** int extras: the phone's code, port and protocol version. */
	public static final String EXTRA_CODE = "code";
	public static final String EXTRA_PORT = "port";
	public static final String EXTRA_VERSION = "version";
	/** String extras: the phone's name and address, and the settings text. */
	public static final String EXTRA_NAME = "name";
	public static final String EXTRA_ADDRESS = "address";
	public static final String EXTRA_SETTINGS = "settings";

	static PelranorConnectManager instance = null;
	static Logger log = Logger.getLogger(PelranorConnectManager.class);
	Context context;
	private BroadcastReceiver receiver = null;

	public static synchronized PelranorConnectManager getInstance() {
		if (instance == null) {
			instance = new PelranorConnectManager();
		}
		return instance;
	}

	/**
	 * Registers the receiver with the application context; a second init replaces the first
	 * receiver, so each broadcast is handled once.
	 */
	public final void init(Context context) {
		if (receiver != null) {
			try {
				this.context.unregisterReceiver(receiver);
			} catch (IllegalArgumentException e) {
			}
		}
		this.context = context.getApplicationContext();
		final Handler main = new Handler(Looper.getMainLooper());
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent intent) {
				String action = intent.getAction();
				log.info("connector: " + action);
				if (ACTION_CONNECTED.equals(action)) {
					main.post(new ConnectedToast(intent.getIntExtra(EXTRA_CODE, 0), intent.getStringExtra(EXTRA_NAME),
							intent.getStringExtra(EXTRA_ADDRESS), intent.getIntExtra(EXTRA_PORT, 0),
							intent.getIntExtra(EXTRA_VERSION, 0)));
				} else if (ACTION_DISCONNECTED.equals(action)) {
					main.post(new DisconnectedToast(intent.getIntExtra(EXTRA_CODE, 0)));
				} else if (ACTION_HOME.equals(action)) {
					HomeHandler handler = PelranorSdk.getInstance().mHandler;
					if (handler != null) {
						handler.sendEmptyMessage(0);
					}
				} else if (ACTION_SETTINGS.equals(action)) {
					SceneConfig settings = PelranorSdk.getInstance().getSettings();
					String text = intent.getStringExtra(EXTRA_SETTINGS);
					if (settings != null && text != null) {
						settings.update(text);
					}
				}
			}
		};
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_CONNECTED);
		filter.addAction(ACTION_DISCONNECTED);
		filter.addAction(ACTION_HOME);
		filter.addAction(ACTION_SETTINGS);
		// The connector is another app, so the receiver is exported.
		if (Build.VERSION.SDK_INT >= 33) {
			this.context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
		} else {
			this.context.registerReceiver(receiver, filter);
		}
	}
}
