/*
 * Hook callback for Dialog.show: it passes the dialog being shown to EnvInit.hookDialog, so its
 * window callback gets wrapped, and then defers to HookCallback's own handling of the param.
 */
package com.pelranor.tvconnector.sdk;

import android.app.Dialog;

import com.pelranor.tvconnector.sdk.hook.HookCallback;
import com.pelranor.tvconnector.sdk.hook.HookParam;

final class DialogShowHook extends HookCallback {
	@Override
	protected final void prepare() {

	}

	@Override
	protected final void onHookedMethod(HookParam param) {
		EnvInit.hookDialog((Dialog)param.thisObject);
		super.onHookedMethod(param);
	}

}
