/*
 * Base for handlers that fail, register and run one API call against a ConnectionManager; each
 * subclass fixes the type number, as StatusResultHandler passes 2.
 */
package api.call;

import android.os.DeadObjectException;
import android.os.RemoteException;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

/**
 * A class that represents the class that handles an API call.
 */
public abstract class CallHandler {

    public final int type;

    public CallHandler(int type) {
        this.type = type;
    }

    public static Status statusFromRemoteException(RemoteException exception) {
        // The message joins the simple class name and localized message, so a DeadObjectException
        // with message "gone" gives "DeadObjectException: gone".
        return new Status(CommonStatusCodes.REMOTE_EXCEPTION, exception.getClass().getSimpleName() + ": " + exception.getLocalizedMessage(), null);
    }

    public abstract void failWithStatus(Status status);

    public abstract void failWithException(Exception exception);

    public abstract void registerPending(PendingResults pendingResults, boolean autoResolves);

    public abstract void runCall(ConnectionManager client) throws DeadObjectException;
}
