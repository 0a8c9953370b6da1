// Stand-in for Firebase Remote Config's fetch handler (not served). The server is the one the
// system property "remoteconfig.url" names (http(s): or file:); it answers a GET with
// {"entries": {"key": "text", ...}}. With no such setting every fetch fails.
package com.google.firebase.remoteconfig.internal;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

import org.json.JSONObject;

public final class c_2 {
    /** Default minimum fetch interval, in seconds: 12 hours. */
    public static final long i = 43200L;

    public final Executor c;
    /** The last fetched values, not yet activated. */
    public final ConfigStore e;
    public final ConfigMetadata g;
    /** Headers sent with every fetch. */
    public final Map<String, String> h = new HashMap<>();

    public c_2(Executor executor, ConfigStore fetched, ConfigMetadata metadata) {
        this.c = executor;
        this.e = fetched;
        this.g = metadata;
    }

    /**
     * Returns the cached values while they are younger than the minimum interval, else fetches.
     */
    public Task<a_2> fetchIfExpired(ConfigContainer cached, long minimumIntervalSeconds, Map<String, String> headers) {
        long lastFetch = g.a.getLong("last_fetch_time_in_millis", 0L);
        if (cached != null && System.currentTimeMillis() - lastFetch < minimumIntervalSeconds * 1000L) {
            return Tasks.forResult(new a_2(cached));
        }
        try {
            String url = System.getProperty("remoteconfig.url");
            if (url == null || url.isEmpty()) {
                throw new IOException("No Remote Config server is set (system property remoteconfig.url)");
            }
            URLConnection connection = new URL(url).openConnection();
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            String body;
            try (InputStream in = connection.getInputStream()) {
                body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            JSONObject entries = new JSONObject(body).optJSONObject("entries");
            ConfigContainer fetched = new ConfigContainer(entries != null ? entries : new JSONObject());
            e.put(fetched);
            g.a.edit().putLong("last_fetch_time_in_millis", System.currentTimeMillis()).commit();
            return Tasks.forResult(new a_2(fetched));
        } catch (Exception ex) {
            return Tasks.forException(ex);
        }
    }

    /** The result of a fetch. */
    public static final class a_2 {
        public final ConfigContainer values;

        public a_2(ConfigContainer values) {
            this.values = values;
        }
    }
}
