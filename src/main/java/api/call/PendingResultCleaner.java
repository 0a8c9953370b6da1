package api.call;

import com.google.android.gms.common.api.internal.BasePendingResult;

/**
 * Releases the held pending result's result, once it is ready, when finalized.
 */

public final class PendingResultCleaner {

    public final BasePendingResult pendingResult;

    public PendingResultCleaner(BasePendingResult pendingResult) {
        this.pendingResult = pendingResult;
    }

    /**
     * Runs only when this object is finalized, so timing depends on garbage collection;
     * super.finalize() is skipped if releasing throws.
     */
    @Override
    public final void finalize() throws Throwable {
        BasePendingResult.zal(pendingResult.isReady() ? pendingResult.await() : null);
        super.finalize();
    }
}
