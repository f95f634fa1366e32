package com.pelranor.tvconnector.sdk;

import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.MotionEvent.PointerCoords;
import android.view.MotionEvent.PointerProperties;

import com.pelranor.tvconnector.sdk.util.Logger;


/**
 * Builds touchscreen MotionEvents from pointers identified by string ids. Each pointer takes one
 * of 20 slots, and its slot number becomes its pointer id in the event.
 */
public class TouchInjector {
    static Logger log = Logger.getLogger(TouchInjector.class);
    private TouchPointer[] pointers = new TouchPointer[20];

    /**
     * Returns null when the gesture flag differs from that of the first occupied slot, or when a new
     * id finds all 20 slots taken. A request while no slot is occupied always builds an event. Synchronized because every call reads and
     * changes the shared slots.
     */
    public final synchronized MotionEvent obtainEvent(boolean gesture, String pointerId, int action, PointerCoords pointerCoords) {
        MotionEvent motionEvent = null;
        // State of the first tracked pointer: 0 none, 1 from a gesture, 2 from other input
        int state = 0;
        for (int i = 0; i < 20; i++) {
            if (this.pointers[i] != null) {
                state = this.pointers[i].gesture ? 1 : 2;
                break;
            }
        }
        if (state == 2 && gesture) {
        } else if (state == 1 && !gesture) {
        } else {
            int index;
            int count;
            int slot;
            int i;
            Logger.trace();
            i = 0;
            index = -1;
            while (i < this.pointers.length) {
                if (this.pointers[i] != null && this.pointers[i].pointerId.equals(pointerId)) {
                    this.pointers[i].action = action;
                    this.pointers[i].coords = pointerCoords;
                    this.pointers[i].gesture = gesture;
                    index = i;
                    break;
                }
                i++;
            }
            // A new id takes the lowest free slot. If all 20 are taken, no slot is stored and no
            // event is built.
            if (index == -1) {
                for (i = 0; i < this.pointers.length; i++) {
                    if (this.pointers[i] == null) {
                        this.pointers[i] = new TouchPointer();
                        this.pointers[i].action = action;
                        this.pointers[i].pointerId = pointerId;
                        this.pointers[i].coords = pointerCoords;
                        this.pointers[i].gesture = gesture;
                        index = i;
                        break;
                    }
                }
                if (index == -1) {
                    return null;
                }
            }
            // The count includes the pointer just updated, so it is at least 1 whenever that
            // pointer was stored.
            // position is the pointer's index in the event, which leaves out the free slots below it.
            count = 0;
            int position = 0;
            for (slot = 0; slot < 20; slot++) {
                if (this.pointers[slot] != null) {
                    if (slot < index) {
                        position++;
                    }
                    count++;
                }
            }
            // With several pointers, down/up become pointer-down (5) / pointer-up (6) with the pointer index in bits 8 and up
            if (action == MotionEvent.ACTION_DOWN) {
                if (count > 1) {
                    action = (position * 256) + MotionEvent.ACTION_POINTER_DOWN;
                }
            } else if (action == MotionEvent.ACTION_UP && count > 1) {
                action = (position * 256) + MotionEvent.ACTION_POINTER_UP;
            }
            PointerCoords[] pointerCoordsArr = new PointerCoords[count];
            PointerProperties[] pointerPropertiesArr = new PointerProperties[count];
            i = 0;
            for (slot = 0; slot < this.pointers.length; slot++) {
                if (this.pointers[slot] != null) {
                    log.debug("" + slot);
                    pointerCoordsArr[i] = new PointerCoords();
                    pointerCoordsArr[i].x = this.pointers[slot].coords.x;
                    pointerCoordsArr[i].y = this.pointers[slot].coords.y;
                    pointerPropertiesArr[i] = new PointerProperties();
                    pointerPropertiesArr[i].id = slot;
                    i++;
                }
            }
            // Runs after the arrays are filled, so a lifting pointer still appears in its own up
            // event. The stored action is the caller's raw 1, which means pointer-up releases are
            // removed too.
            removeReleasedPointers();
            Logger.trace();
            StringBuilder stringBuilder = new StringBuilder("pointerProperties = ");
            for (i = 0; i < pointerPropertiesArr.length; i++) {
                stringBuilder.append(" " + i + ",").append(pointerPropertiesArr[i].id).append(";");
            }
            log.debug(stringBuilder.toString());
            stringBuilder = new StringBuilder("coors = ");
            for (i = 0; i < pointerCoordsArr.length; i++) {
                stringBuilder.append(" " + i + ",").append(pointerCoordsArr[i].x).append(",").append(pointerCoordsArr[i].y).append(";");
            }
            log.debug(stringBuilder.toString());
            Logger.trace();
            // Down time and event time are both taken now. The source is SOURCE_TOUCHSCREEN.
            motionEvent = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, count, pointerPropertiesArr, pointerCoordsArr, 0, 0, 1.0f, 1.0f, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 1);
        }
        return motionEvent;
    }

    /**
     * Frees slots whose last action was 1 (up) and that have coordinates, so their ids can be
     * reused.
     */
    private void removeReleasedPointers() {
        for (int i = 0; i < 20; i++) {
            if (!(this.pointers[i] == null || this.pointers[i].coords == null || this.pointers[i].action != MotionEvent.ACTION_UP)) {
                this.pointers[i] = null;
            }
        }
    }
}
