/*
 * Status listener that unregisters an API method from PendingResults once its status arrives, so
 * later failAll passes skip calls that already finished.
 */
package api.call;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BaseImplementation;
import com.google.android.gms.common.api.internal.BasePendingResult;

import java.util.Objects;

/** Removes a pending result from {@link PendingResults} when called. */
public final class PendingResultRemover implements PendingResult.StatusListener {

    public final BasePendingResult pendingResult;
    public final PendingResults pendingResults;

    public PendingResultRemover(PendingResults pendingResults, BaseImplementation.ApiMethodImpl pendingResult) {
        this.pendingResult = pendingResult;
        this.pendingResults = Objects.requireNonNull(pendingResults);
    }

    @Override
    public final void onComplete(Status status) {
        // Removes by key from the synchronized weak map; if the entry was already collected or
        // removed, nothing changes.
        pendingResults.pendingResults.remove(pendingResult);
    }
}
