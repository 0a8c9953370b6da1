/*
 * Task call keyed into the ConnectionManager's featureCalls map; when the map has no entry for its
 * key it reports null features, index -1 and no auto-resolve, and execution completes its task
 * with false.
 */
package api.call;

import android.os.RemoteException;

import com.google.android.gms.common.Feature;
import com.google.android.gms.tasks.TaskCompletionSource;

/**
 * A task API call that removes the entry for its key from the client and then sets the task's result.
 */

public final class FeatureRemovalCall extends TaskApiCall {

    public final FeatureKey key;

    public FeatureRemovalCall(FeatureKey key, TaskCompletionSource taskSource) {
        super(taskSource);
        this.key = key;
    }

    /**
     * Registers nothing, so PendingResults never tracks or force-fails this call's task.
     */
    @Override
    public final void registerPending(PendingResults pendingResults, boolean autoResolves) {

    }

    @Override
    public final Feature[] getFeatures(ConnectionManager client) {
        if (client.featureCalls.get(key) != null) {
            throw null;
        }
        return null;
    }

    @Override
    public final boolean allowsAutoResolve(ConnectionManager client) {
        if (client.featureCalls.get(key) != null) {
            throw null;
        }
        return false;
    }

    @Override
    public final int getFeatureIndex(ConnectionManager client) {
        if (client.featureCalls.get(key) != null) {
            throw null;
        }
        return -1;
    }

    @Override
    public final void execute(ConnectionManager client) throws RemoteException {
        // Unlike the other methods this one removes the key's entry rather than only reading it;
        // when nothing was stored, the task completes with Boolean.FALSE.
        if (client.featureCalls.remove(key) != null) {
            throw null;
        }
        taskSource.setResult(Boolean.FALSE);
    }
}
