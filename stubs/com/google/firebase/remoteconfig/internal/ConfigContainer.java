// Stand-in for Firebase Remote Config (not served): one set of config values, key to text.
package com.google.firebase.remoteconfig.internal;

import org.json.JSONObject;

public final class ConfigContainer {
    /** The values, each key mapped to its text. */
    public final JSONObject b;

    public ConfigContainer(JSONObject values) {
        this.b = values;
    }
}
