// Stand-in for Firebase Remote Config (not served): fetch settings and the last fetch time.
package com.google.firebase.remoteconfig.internal;

import android.content.SharedPreferences;

public final class ConfigMetadata {
    public final SharedPreferences a;

    public ConfigMetadata(SharedPreferences prefs) {
        this.a = prefs;
    }
}
