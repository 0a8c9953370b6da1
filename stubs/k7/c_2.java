// Stand-in for Firebase Remote Config (not served): the activate step after a fetch.
package k7;

import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;

import p8.e_2;

public final class c_2 implements SuccessContinuation<Void, Boolean> {
    private final e_2 remoteConfig;

    public c_2(e_2 remoteConfig) {
        this.remoteConfig = remoteConfig;
    }

    @Override
    public Task<Boolean> then(Void unused) {
        return remoteConfig.activate();
    }
}
