/*
 * Declares a single callback, onFinished, which takes no arguments and returns nothing.
 */
package com.pelranor.tvconnector.sdk;

public interface Callback {
    void onFinished();
}
