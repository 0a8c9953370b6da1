package api.call;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BasePendingResult;

import service.ApiClient;

/**
 * A pending result whose result is a {@link Status}.
 */

public final class StatusPendingResult extends BasePendingResult<Status> {

    public StatusPendingResult(ApiClient client) {
        super(client);
    }

    /**
     * Returns the given status unchanged as the result value.
     */
    @Override
    public final Status createFailedResult(Status status) {
        return status;
    }
}
