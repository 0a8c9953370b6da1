// Stand-in for Firebase Remote Config's component (not served): holds the app's remote config.
package p8;

import android.content.Context;

public final class n_2 {
    private final Context context;
    private e_2 remoteConfig;

    public n_2(Context context) {
        this.context = context;
    }

    /** The default remote config, made on first use. */
    public synchronized e_2 b() {
        if (remoteConfig == null) {
            remoteConfig = new e_2(context);
        }
        return remoteConfig;
    }
}
