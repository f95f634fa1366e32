/*
 * Runnable that shows a short toast saying the phone disconnected, using
 * PelranorConnectManager.instance's context at run time.
 */
package com.pelranor.tvconnector.sdk;

import android.widget.Toast;

final class DisconnectedToast implements Runnable {

    private final int code;

    DisconnectedToast(int code) {
        this.code = code;
    }

    @Override
    public final void run() {
        Toast.makeText(PelranorConnectManager.instance.context, String.format("手机已断开", code), Toast.LENGTH_SHORT).show();
    }
}
