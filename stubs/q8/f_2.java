// Stand-in for Firebase Remote Config (not served): the step of a fetch that runs once the cached
// fetched values are read.
package q8;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.internal.ConfigContainer;
import com.google.firebase.remoteconfig.internal.c_2;

import java.util.Map;

public final class f_2 implements Continuation<ConfigContainer, Task<c_2.a_2>> {
    private final c_2 handler;
    private final long minimumIntervalSeconds;
    private final Map<String, String> headers;

    public f_2(c_2 handler, long minimumIntervalSeconds, Map<String, String> headers) {
        this.handler = handler;
        this.minimumIntervalSeconds = minimumIntervalSeconds;
        this.headers = headers;
    }

    @Override
    public Task<c_2.a_2> then(Task<ConfigContainer> cached) {
        return handler.fetchIfExpired(cached.isSuccessful() ? cached.getResult() : null, minimumIntervalSeconds, headers);
    }
}
