/*
 * Passes a key and value for the given context to PreferencesManager.storeEncrypted.
 */
package com.teltatec.pingonemfa;

import android.content.Context;

public abstract class PreferenceWriter {
    public static void storeValue(Context context, String key, String value) {
        PreferencesManager.getInstance().storeEncrypted(context, key, value);
    }
}
