package com.pelranor.tvconnector.sdk;

import android.app.Dialog;
import android.view.Window;

/**
 * A dialog that EnvInit.hookDialog has seen, and the wrapper it set as the window's callback.
 */
final class DialogState {
	Dialog dialog;
	Window.Callback callback;
}
