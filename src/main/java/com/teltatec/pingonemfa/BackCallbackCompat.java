/*
 * Casts an untyped callback to OnBackInvokedCallback; any other type throws ClassCastException.
 */
package com.teltatec.pingonemfa;

import android.window.OnBackInvokedCallback;

public final class BackCallbackCompat {

    public static OnBackInvokedCallback toBackCallback(Object callback) {
        return (OnBackInvokedCallback) callback;
    }

}
