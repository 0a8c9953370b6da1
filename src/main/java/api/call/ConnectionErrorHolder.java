package api.call;

import checks.Checks;
import common.ConnectionOutcome;

public final class ConnectionErrorHolder {

    public final ConnectionOutcome connectionResult;
    public final int errorCode;

    /**
     * Pairs a connection result, which must not be null, with an error code.
     */
    public ConnectionErrorHolder(ConnectionOutcome connectionResult, int errorCode) {
        Checks.checkNotNull(connectionResult);
        this.connectionResult = connectionResult;
        this.errorCode = errorCode;
    }
}
