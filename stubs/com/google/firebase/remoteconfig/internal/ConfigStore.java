// Stand-in for Firebase Remote Config (not served): a stored set of values (fetched, activated or
// defaults), kept in the app's shared preferences so it outlives the process.
package com.google.firebase.remoteconfig.internal;

import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONException;
import org.json.JSONObject;

public final class ConfigStore {
    private final SharedPreferences prefs;
    private final String name;

    public ConfigStore(SharedPreferences prefs, String name) {
        this.prefs = prefs;
        this.name = name;
    }

    /** The stored values as a finished task; its result is null when nothing is stored. */
    public Task<ConfigContainer> b() {
        return Tasks.forResult(c());
    }

    /** The stored values, or null when nothing (or nothing readable) is stored. */
    public synchronized ConfigContainer c() {
        String json = prefs.getString(name, null);
        if (json == null) {
            return null;
        }
        try {
            return new ConfigContainer(new JSONObject(json));
        } catch (JSONException e) {
            return null;
        }
    }

    public synchronized void put(ConfigContainer container) {
        prefs.edit().putString(name, container.b.toString()).commit();
    }
}
