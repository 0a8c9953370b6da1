package api.call;

import android.os.DeadObjectException;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BaseImplementation;

/**
 * A class that handles calls and communicates results via {@link BaseImplementation.ApiMethodImpl}s.
 */

public final class StatusResultHandler extends CallHandler {

    public final BaseImplementation.ApiMethodImpl logger;

    public StatusResultHandler(BaseImplementation.ApiMethodImpl logger) {
        super(2);
        this.logger = logger;
    }

    @Override
    public final void failWithStatus(Status status) {
        // An IllegalStateException from reporting is swallowed, so failing never throws to the
        // caller.
        try {
            logger.setFailedResult(status);
        } catch (IllegalStateException ignored) {
        }
    }

    @Override
    public final void failWithException(Exception exception) {
        String exceptionName = exception.getClass().getSimpleName();
        String exceptionMessage = exception.getLocalizedMessage();
        // The message reads like "IllegalArgumentException: bad value"; it ends in "null" when the
        // exception has no message.
        int status = 10;
        Status exceptionStatus = new Status(status, exceptionName + ": " + exceptionMessage, null);

        try {
            logger.setFailedResult(exceptionStatus);
        } catch (IllegalStateException ignored) {
        }
    }

    @Override
    public final void registerPending(PendingResults pendingResults, boolean autoResolves) {
        // The entry must be in the map before the remover can run, or an immediate removal would
        // leave it behind.
        pendingResults.pendingResults.put(logger, autoResolves);
        PendingResultRemover remover = new PendingResultRemover(pendingResults, logger);
        // Run the remover now if the result is ready, otherwise queue it on the result.
        logger.addStatusListener(remover);
    }

    @Override
    public final void runCall(ConnectionManager client) throws DeadObjectException {
        // The outer catch also covers runtime exceptions thrown while reporting status 8 in the
        // inner catch blocks.
        try {
            try {
                logger.run(client.client);
            } catch (DeadObjectException exception) {
                logger.setFailedResult(new Status(8, exception.getLocalizedMessage(), null));
                // A dead binder is rethrown after its status 8 is reported; other remote errors
                // stop here.
                throw exception;
            } catch (RemoteException exception) {
                logger.setFailedResult(new Status(8, exception.getLocalizedMessage(), null));
            }
        } catch (RuntimeException exception) {
            failWithException(exception);
        }
    }
}
