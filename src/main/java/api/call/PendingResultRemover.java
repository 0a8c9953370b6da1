package api.call;

import com.google.android.gms.common.api.internal.BasePendingResult;
import com.google.android.gms.internal.clearcut.w3_2;

import java.util.Objects;

import service.PendingCall;

/** Removes a pending result from {@link PendingResults} when called. */
public final class PendingResultRemover implements PendingCall.StatusListener {

    public final BasePendingResult pendingResult;
    public final PendingResults pendingResults;

    /**
     * pendingResults must not be null; the pending result is stored as given.
     */
    public PendingResultRemover(PendingResults pendingResults, w3_2 pendingResult) {
        this.pendingResult = pendingResult;
        this.pendingResults = Objects.requireNonNull(pendingResults);
    }

    /**
     * Removing a result already gone from the map has no effect.
     */
    @Override
    public final void onRemove() {
        pendingResults.pendingResults.remove(pendingResult);
    }
}
