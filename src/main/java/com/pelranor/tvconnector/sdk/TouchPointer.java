/*
 * Mutable record for one touch slot that TouchInjector keeps between events.
 */
package com.pelranor.tvconnector.sdk;

import android.view.MotionEvent;

public final class TouchPointer {
    int action;
    String pointerId;
    MotionEvent.PointerCoords coords = null;
    boolean gesture = false;
}
