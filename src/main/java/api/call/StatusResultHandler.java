package api.call;

import android.os.DeadObjectException;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.clearcut.w3_2;

/**
 * A class that handles calls and communicates results via {@link w3_2}s.
 */

public final class StatusResultHandler extends CallHandler {

    public final w3_2 logger;

    public StatusResultHandler(w3_2 logger) {
        super(2);
        this.logger = logger;
    }

    @Override
    public final void failWithStatus(Status status) {
        // An IllegalStateException from reporting is swallowed, so failing never throws to the
        // caller.
        try {
            logger.g(status);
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
        Status exceptionStatus = new Status(status, exceptionName + ": " + exceptionMessage, null, null);

        try {
            logger.g(exceptionStatus);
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
        synchronized (logger.a) {
            if (logger.c()) {
                remover.onRemove();
            } else {
                logger.c.add(remover);
            }
        }
    }

    @Override
    public final void runCall(ConnectionManager client) throws DeadObjectException {
        // The outer catch also covers runtime exceptions thrown while reporting status 8 in the
        // inner catch blocks.
        try {
            try {
                logger.h(client.client);
            } catch (DeadObjectException exception) {
                logger.g(new Status(8, exception.getLocalizedMessage(), null, null));
                // A dead binder is rethrown after its status 8 is reported; other remote errors
                // stop here.
                throw exception;
            } catch (RemoteException exception) {
                logger.g(new Status(8, exception.getLocalizedMessage(), null, null));
            }
        } catch (RuntimeException exception) {
            failWithException(exception);
        }
    }
}
