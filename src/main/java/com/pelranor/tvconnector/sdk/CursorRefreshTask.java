/*
 * Stores the controller's current normal and click cursor paths under the keys named in its scene
 * config through FieldWriter, then reloads the cursor bitmaps and refreshes the view, in that
 * order.
 */
package com.pelranor.tvconnector.sdk;

import com.pelranor.tvconnector.sdk.util.FieldWriter;

final class CursorRefreshTask implements Runnable {
	final CursorController owner;

	CursorRefreshTask(CursorController owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		FieldWriter.write(this.owner.context,
				this.owner.sceneConfig.normalCursorPath,
				this.owner.normalCursorPath);
		FieldWriter.write(this.owner.context,
				this.owner.sceneConfig.clickCursorPath,
				this.owner.clickCursorPath);
		this.owner.reloadCursors();
		this.owner.updateView();
	}
}
