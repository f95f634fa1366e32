package com.pelranor.tvconnector.sdk;

import android.widget.Toast;

final class ConnectedToast implements Runnable {
    private final int code;
    private final String name;
    private final String address;
    private final int port;
    private final int version;

    ConnectedToast(int code, String name, String address, int port, int version) {
        this.code = code;
        this.name = name;
        this.address = address;
        this.port = port;
        this.version = version;
    }

    @Override
    public final void run() {
        // Toast must run on a thread with a Looper. The context is read from
        // PelranorConnectManager.instance when this runs.
        Toast.makeText(PelranorConnectManager.instance.context, String.format("手机已连接", code, name, address, port, version), Toast.LENGTH_SHORT).show();
    }
}
