package api.call;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BasePendingResult;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import com.google.android.gms.tasks.TaskCompletionSource;

/** Helper class to register {@link BasePendingResult}s and {@link TaskCompletionSource}s. */
public final class PendingResults {

    /** Map of pending calls and the flag they were registered with. */
    public final Map pendingResults = Collections.synchronizedMap(new WeakHashMap());

    /** Map of pending task calls and the flag they were registered with. */
    public final Map taskResults = Collections.synchronizedMap(new WeakHashMap());

    /**
     * When status is true every registered entry fails with severe; otherwise only entries
     * registered with a true flag.
     */
    public final void failAll(boolean status, Status severe) {
        // Copy map to safely iterate.
        Map pendingResultsCopy;
        synchronized (pendingResults) {
            // Each copy is made under its map's own lock, so removers that run while entries fail
            // cannot disturb the loop.
            pendingResultsCopy = new HashMap(pendingResults);
        }

        Map taskResultsCopy;
        synchronized (taskResults) {
            taskResultsCopy = new HashMap(taskResults);
        }

        // The copies hold keys strongly, so no entry disappears mid-loop.
        for (Map.Entry entry : (Set<Map.Entry>) pendingResultsCopy.entrySet()) {
            if (status || ((Boolean) entry.getValue()).booleanValue()) {
                ((BasePendingResult) entry.getKey()).forceFailureUnlessReady(severe);
            }
        }

        for (Map.Entry entry : (Set<Map.Entry>) taskResultsCopy.entrySet()) {
            if (status || ((Boolean) entry.getValue()).booleanValue()) {
                ((TaskCompletionSource) entry.getKey()).trySetException(new ApiException(severe));
            }
        }
    }
}
