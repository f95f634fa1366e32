package com.pelranor.tvconnector.sdk;

import android.widget.Toast;

/**
 * Shows the disconnect toast. It needs a Looper thread, like ConnectedToast.
 */
final class DisconnectedToast implements Runnable {

    private final int code;

    DisconnectedToast(int code) {
        super();
        this.code = code;
    }

    @Override
    public final void run() {
        Toast.makeText(PelranorConnectManager.instance.context, String.format("手机已断开", new Object[]{Integer.valueOf(code)}), Toast.LENGTH_SHORT).show();
    }
}
