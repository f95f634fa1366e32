/*
 * Window.Callback decorator for dialog windows. Generic motion and key events are offered to
 * PelranorActivity first, and every other callback goes unchanged to the callback the window had
 * before. A motion event the SDK handles stops here. A key event is translated: a null translation
 * ends dispatch as consumed, otherwise the translated event, not the original, goes on. With no
 * wrapped callback, boolean methods report false, methods returning a view or action mode return
 * null, and void methods do nothing.
 */
package com.pelranor.tvconnector.sdk;

import android.app.Dialog;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SearchEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;

final class DialogCallbackWrapper implements Window.Callback {
	private Dialog dialog;
	/**
	 * The window's previous callback; may be null, which every method below checks.
	 */
	private Window.Callback wrapped;

	public DialogCallbackWrapper(Dialog dialog, Window.Callback callback) {
		this.wrapped = callback;
		this.dialog = dialog;
	}

	@Override
	public final boolean dispatchGenericMotionEvent(MotionEvent event) {

		// Returning true tells the window the event was handled, so the dialog never receives it.
		if(PelranorActivity.handleGenericMotion(event) == true){
			return true;
		}
		return (wrapped != null) ? wrapped.dispatchGenericMotionEvent(event) : false;
	}

	@Override
	public final boolean dispatchKeyEvent(KeyEvent event) {
		// Logs every key event with the dialog's concrete class name before translation.
		EnvInit.LOG.log("root dialog " + dialog.getClass().getName() + " " + event.toString());
		// a null result means the SDK consumed the key
		KeyEvent translated = PelranorActivity.translateKeyEvent(event,true);
		if(translated == null)
				return true;
		// The dialog receives the translated event, so a remapped key arrives as its new code.
		return (wrapped != null) ? wrapped.dispatchKeyEvent(translated) : false;
	}

	@Override
	public final boolean dispatchKeyShortcutEvent(KeyEvent event) {
		// Shortcut keys skip translation and pass straight through.
		return (wrapped != null) ? wrapped.dispatchKeyShortcutEvent(event) : false;
	}

	@Override
	public final boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
		return (wrapped != null) ? wrapped.dispatchPopulateAccessibilityEvent(event) : false;
	}

	@Override
	public final boolean dispatchTouchEvent(MotionEvent event) {
		// Touch and trackball events are not offered to the SDK; only generic motion and key
		// events are.
		return (wrapped != null) ? wrapped.dispatchTouchEvent(event) : false;
	}

	@Override
	public final boolean dispatchTrackballEvent(MotionEvent event) {
		return (wrapped != null) ? wrapped.dispatchTrackballEvent(event) : false;
	}

	@Override
	public final void onActionModeFinished(ActionMode mode) {
		if (wrapped != null) {
			wrapped.onActionModeFinished(mode);
		}
	}

	@Override
	public final void onActionModeStarted(ActionMode mode) {
		if (wrapped != null) {
			wrapped.onActionModeStarted(mode);
		}
	}

	@Override
	public final void onAttachedToWindow() {
		if (wrapped != null) {
			wrapped.onAttachedToWindow();
		}
	}

	@Override
	public final void onContentChanged() {
		if (wrapped != null) {
			wrapped.onContentChanged();
		}
	}

	@Override
	public final boolean onCreatePanelMenu(int feature, Menu menu) {
		return (wrapped != null) ? wrapped.onCreatePanelMenu(feature, menu) : false;
	}

	@Override
	public final View onCreatePanelView(int feature) {
		// With no wrapped callback, null leaves the window to its default panel view.
		return (wrapped != null) ? wrapped.onCreatePanelView(feature) : null;
	}

	@Override
	public final void onDetachedFromWindow() {
		if (wrapped != null) {
			wrapped.onDetachedFromWindow();
		}
	}

	@Override
	public final boolean onMenuItemSelected(int featureId, MenuItem item) {
		return (wrapped != null) ? wrapped.onMenuItemSelected(featureId, item) : false;
	}

	@Override
	public final boolean onMenuOpened(int featureId, Menu menu) {
		return (wrapped != null) ? wrapped.onMenuOpened(featureId, menu) : false;
	}

	@Override
	public final void onPanelClosed(int featureId, Menu menu) {
		if (wrapped != null) {
			wrapped.onPanelClosed(featureId, menu);
		}
	}

	@Override
	public final boolean onPreparePanel(int featureId, View view, Menu menu) {
		return (wrapped != null) ? wrapped.onPreparePanel(featureId, view, menu) : false;
	}

	@Override
	public final boolean onSearchRequested() {
		return (wrapped != null) ? wrapped.onSearchRequested() : false;
	}

	@Override
	public final boolean onSearchRequested(SearchEvent searchEvent) {
		return (wrapped != null) ? wrapped.onSearchRequested(searchEvent) : false;
	}

	@Override
	public final void onWindowAttributesChanged(WindowManager.LayoutParams attrs) {
		if (wrapped != null) {
			wrapped.onWindowAttributesChanged(attrs);
		}
	}

	@Override
	public final void onWindowFocusChanged(boolean hasFocus) {
		if (wrapped != null) {
			wrapped.onWindowFocusChanged(hasFocus);
		}
	}

	@Override
	public final ActionMode onWindowStartingActionMode(
			ActionMode.Callback callback) {
		return (wrapped != null) ? wrapped.onWindowStartingActionMode(
				callback) : null;
	}

	@Override
	public final ActionMode onWindowStartingActionMode(
			ActionMode.Callback callback, int type) {
		// Both action-mode overloads forward to the matching overload of the wrapped callback.
		return (wrapped != null) ? wrapped.onWindowStartingActionMode(
				callback, type) : null;
	}
}
