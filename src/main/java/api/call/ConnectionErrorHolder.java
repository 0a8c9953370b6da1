/*
 * Pairs a connection result with an error code; the constructor rejects a null result through
 * Preconditions, which throws NullPointerException.
 */
package api.call;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.internal.Preconditions;

public final class ConnectionErrorHolder {

    public final ConnectionResult connectionResult;
    public final int errorCode;

    public ConnectionErrorHolder(ConnectionResult connectionResult, int errorCode) {
        Preconditions.checkNotNull(connectionResult);
        this.connectionResult = connectionResult;
        this.errorCode = errorCode;
    }
}
