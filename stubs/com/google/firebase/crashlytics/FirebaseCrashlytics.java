// Stand-in for Firebase Crashlytics (not served): no report leaves the device. It keeps the user id
// and custom keys, and writes each log line and recorded exception, with those values, to the
// device log under the tag "Crashlytics".
package com.google.firebase.crashlytics;

import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public final class FirebaseCrashlytics {
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private final Map<String, String> customKeys = new TreeMap<>();
    private String userId;

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public synchronized void setUserId(String identifier) {
        userId = identifier;
    }

    public synchronized void setCustomKey(String key, String value) {
        customKeys.put(key, value);
    }

    public void log(String message) {
        Log.i("Crashlytics", message);
    }

    public synchronized void recordException(Throwable throwable) {
        Log.w("Crashlytics", "Non-fatal for user " + userId + " " + customKeys, throwable);
    }
}
