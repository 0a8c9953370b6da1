// Stand-in for Firebase Remote Config (not served): one app's remote config, its fetch handler,
// its value reader and its activation.
package p8;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.remoteconfig.internal.ConfigContainer;
import com.google.firebase.remoteconfig.internal.ConfigMetadata;
import com.google.firebase.remoteconfig.internal.ConfigStore;
import com.google.firebase.remoteconfig.internal.c_2;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import q8.k_2;

public final class e_2 {
    public final Executor b;
    public final c_2 e;
    public final k_2 f;

    public e_2(Context context) {
        b = Executors.newSingleThreadExecutor(runnable -> {
            Thread thread = new Thread(runnable, "remote-config");
            thread.setDaemon(true);
            return thread;
        });
        SharedPreferences configs = context.getSharedPreferences("remote_config_values", Context.MODE_PRIVATE);
        SharedPreferences metadata = context.getSharedPreferences("remote_config_metadata", Context.MODE_PRIVATE);
        e = new c_2(b, new ConfigStore(configs, "fetched"), new ConfigMetadata(metadata));
        f = new k_2(b, new ConfigStore(configs, "activated"), new ConfigStore(configs, "defaults"));
    }

    /** Makes the last fetched values the active ones; true when that changed them. */
    public Task<Boolean> activate() {
        ConfigContainer fetched = e.e.c();
        ConfigContainer activated = f.c.c();
        // Freshness is decided by comparing the text of the two containers' b fields, where
        // Firebase compares fetch times; an unchanged fetch gives false at once.
        if (fetched == null || (activated != null && activated.b.toString().equals(fetched.b.toString()))) {
            return Tasks.forResult(false);
        }
        f.c.put(fetched);
        return Tasks.forResult(true);
    }
}
