/*
 * Handler of type 2 that reports through a GMS ApiMethodImpl: failures become failed results,
 * registration records the method in PendingResults until its status arrives, and runCall runs the
 * method on the manager's client.
 */
package api.call;

import android.os.DeadObjectException;
import android.os.RemoteException;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BaseImplementation;

/**
 * A class that handles calls and communicates results via {@link BaseImplementation.ApiMethodImpl}s.
 */

public final class StatusResultHandler extends CallHandler {

    public final BaseImplementation.ApiMethodImpl apiMethod;

    public StatusResultHandler(BaseImplementation.ApiMethodImpl apiMethod) {
        super(2);
        this.apiMethod = apiMethod;
    }

    @Override
    public final void failWithStatus(Status status) {
        try {
            // An IllegalStateException from setting the failed result is swallowed so failing
            // cannot throw back into the caller.
            apiMethod.setFailedResult(status);
        } catch (IllegalStateException ignored) {
        }
    }

    @Override
    public final void failWithException(Exception exception) {
        String exceptionName = exception.getClass().getSimpleName();
        String exceptionMessage = exception.getLocalizedMessage();
        // An IllegalArgumentException with message "bad key" yields "IllegalArgumentException: bad
        // key"; a null message yields "...: null".
        Status exceptionStatus = new Status(CommonStatusCodes.DEVELOPER_ERROR, exceptionName + ": " + exceptionMessage, null);

        try {
            apiMethod.setFailedResult(exceptionStatus);
        } catch (IllegalStateException ignored) {
        }
    }

    @Override
    public final void registerPending(PendingResults pendingResults, boolean autoResolves) {
        // PendingResults.failAll reads this flag: when true the call is failed even if failAll is
        // not told to fail everything; weak keys drop the entry once the method is collected.
        pendingResults.pendingResults.put(apiMethod, autoResolves);
        PendingResultRemover remover = new PendingResultRemover(pendingResults, apiMethod);
        // Run the remover now if the result is ready, otherwise queue it on the result.
        apiMethod.addStatusListener(remover);
    }

    @Override
    public final void runCall(ConnectionManager client) throws DeadObjectException {
        try {
            try {
                apiMethod.run(client.client);
            } catch (DeadObjectException exception) {
                // Caught before its superclass RemoteException; the call is failed and the
                // exception rethrown so the caller learns the remote side is gone.
                apiMethod.setFailedResult(new Status(CommonStatusCodes.INTERNAL_ERROR, exception.getLocalizedMessage(), null));
                throw exception;
            } catch (RemoteException exception) {
                apiMethod.setFailedResult(new Status(CommonStatusCodes.INTERNAL_ERROR, exception.getLocalizedMessage(), null));
            }
        } catch (RuntimeException exception) {
            // Catches runtime failures from run and from the setFailedResult calls above; the
            // rethrown checked DeadObjectException passes through.
            failWithException(exception);
        }
    }
}
