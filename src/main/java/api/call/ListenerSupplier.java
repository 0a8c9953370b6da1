/*
 * Plays one of two roles set by its constructor: built from PendingResults and a task source, it
 * drops that source from taskResults once the task completes; built from two providers, get
 * combines their values into a RegionEntry.
 */
package api.call;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.inject.Provider;

import java.util.Objects;

import region.RegionConfig;
import region.RegionEntry;
import region.RegionSource;

/**
 * Removes a task from {@link PendingResults} once it completes; also builds a {@link RegionEntry}
 * from two providers.
 */

public final class ListenerSupplier implements OnCompleteListener, Provider {

    /**
     * Typed Object because it holds a TaskCompletionSource in one role and a Provider in the
     * other; the casts in onComplete and get assume the matching constructor was used.
     */
    public final Object task;
    public final Object pendingResults;

    public ListenerSupplier(PendingResults pendingResults, TaskCompletionSource task) {
        this.task = task;
        this.pendingResults = Objects.requireNonNull(pendingResults);
    }

    @Override
    public void onComplete(Task completedTask) {
        ((PendingResults) pendingResults).taskResults.remove((TaskCompletionSource) task);
    }

    @Override
    public Object get() {
        return new RegionEntry(((RegionSource) ((Provider) task).get()), ((RegionConfig) ((Provider) pendingResults).get()));
    }

    public ListenerSupplier(Provider task, Provider pendingResults) {
        this.task = task;
        this.pendingResults = pendingResults;
    }
}
