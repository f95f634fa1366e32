package com.pelranor.tvconnector.sdk;

import android.app.Dialog;
import android.view.Window;

import java.lang.ref.WeakReference;

/**
 * A dialog that EnvInit.hookDialog has seen, and the wrapper it set as the window's callback, both
 * held weakly so that the dialog is not kept.
 */
final class DialogState {
	WeakReference<Dialog> dialog;
	WeakReference<Window.Callback> callback;
}
