/*
 * Applies cursor commands to a CursorController on the looper of the thread that built this
 * Handler, choosing the action by msg.what. The controller is held only weakly, so a message still
 * queued after the controller is collected does nothing.
 */
package com.pelranor.tvconnector.sdk;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.lang.ref.WeakReference;

final class CursorMessageHandler extends Handler {
	/**
	 * Weak so queued messages don't keep the controller alive; a null get() ends handling.
	 */
	private WeakReference ownerRef;

	public CursorMessageHandler(CursorController c) {
		this.ownerRef = new WeakReference(c);
	}

	// 1: move, 3: show, 4: hide, 5: click cursor image, 6: normal cursor image
	@Override
	public final void handleMessage(Message msg) {
		CursorController controller = (CursorController) this.ownerRef.get();
		if (controller == null) {
			return;
		}
		if (msg.what == 1) {
			// Moves to the stored coordinates first, then drags a pressed mouse there.
			controller.updatePosition(controller.cursorX, controller.cursorY);
			controller.moveMouse();
		} else if (msg.what == 3) {
			CursorController.log.log("mouse show " + controller.cursorView);
			try {
				// The view is created on first show; if cursorView is still null afterwards, the
				// NullPointerException from setVisibility is caught and printed.
				if (controller.cursorView == null) {
					controller.showCursor();
				}
				controller.cursorView.setVisibility(View.VISIBLE);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (msg.what == 4) {
			try {
				CursorController.log.log("mouse hide");
				// Hiding before any show finds cursorView null; the exception is caught, so
				// nothing else happens.
				controller.cursorView.setVisibility(View.GONE);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (msg.what == 5) {
			if (controller.clickCursor != null) {
				try {
					CursorController.log.log("MSG_SET_CURSOR");
					controller.cursorView
							.setImageBitmap(controller.clickCursor);
					// Layout width and height follow the bitmap's pixel size so the view matches
					// the new image; this handler only edits these fields.
					controller.layoutParams
							.width = controller.clickCursor.getWidth();
					controller.layoutParams
							.height = controller.clickCursor.getHeight();
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}
		} else if (msg.what == 6
				&& controller.normalCursor != null) {
			try {
				CursorController.log.log("MSG_SET_CURSOR");
				controller.cursorView.setImageBitmap(controller.normalCursor);
				controller.layoutParams
						.width = controller.normalCursor.getWidth();
				controller.layoutParams
						.height = controller.normalCursor.getHeight();
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
	}
}
