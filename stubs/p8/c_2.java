// Stand-in for Firebase Remote Config (not served): stores the given settings.
package p8;

import java.util.concurrent.Callable;

public final class c_2 implements Callable<Void> {
    private final e_2 remoteConfig;
    private final j settings;

    public c_2(e_2 remoteConfig, j settings) {
        this.remoteConfig = remoteConfig;
        this.settings = settings;
    }

    @Override
    public Void call() {
        remoteConfig.e.g.a.edit().putLong("minimum_fetch_interval_in_seconds", settings.a).commit();
        return null;
    }
}
