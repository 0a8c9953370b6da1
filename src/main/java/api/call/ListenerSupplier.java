package api.call;

import java.util.Objects;

import inject.ValueFactory;
import inject.ValueProvider;
import provider.InstanceProvider;
import region.RegionConfig;
import region.RegionEntry;
import region.RegionSource;
import tasks.CompletionListener;
import tasks.PendingTask;
import tasks.TaskSource;

/**
 * Removes a task from {@link PendingResults} once it completes; also builds a {@link RegionEntry}
 * from two providers.
 */

public final class ListenerSupplier implements CompletionListener, ValueFactory {

    /**
     * Fields are typed Object because each constructor stores different kinds; each method casts
     * them back.
     */
    public final Object task;
    public final Object pendingResults;

    public ListenerSupplier(PendingResults pendingResults, TaskSource task) {
        this.task = task;
        this.pendingResults = Objects.requireNonNull(pendingResults);
    }

    /**
     * Valid only for an instance built from PendingResults and a TaskSource; otherwise the casts
     * fail.
     */
    @Override
    public void onComplete(PendingTask completedTask) {
        ((PendingResults) pendingResults).taskResults.remove((TaskSource) task);
    }

    @Override
    public Object get() {
        // Valid only for an instance built from two providers; each call builds a new RegionEntry.
        return new RegionEntry(((RegionSource) ((InstanceProvider) task).get()), ((RegionConfig) ((ValueProvider) pendingResults).get()));
    }

    public ListenerSupplier(ValueProvider task, ValueProvider pendingResults) {
        this.task = task;
        this.pendingResults = pendingResults;
    }
}
