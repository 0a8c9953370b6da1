package api.call;

import com.google.android.gms.common.api.internal.BasePendingResult;

/**
 * Passes the held pending result's {@code d} to {@link BasePendingResult#f} when finalized.
 */

public final class PendingResultCleaner {

    public final BasePendingResult pendingResult;

    public PendingResultCleaner(BasePendingResult pendingResult) {
        this.pendingResult = pendingResult;
    }

    /**
     * Runs only when this object is finalized, so timing depends on garbage collection;
     * super.finalize() is skipped if f throws.
     */
    @Override
    public final void finalize() throws Throwable {
        BasePendingResult.f(pendingResult.d);
        super.finalize();
    }
}
