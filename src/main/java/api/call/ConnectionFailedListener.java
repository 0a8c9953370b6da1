package api.call;

import com.google.android.gms.common.ConnectionResult;

/** A listener for client connection failures. */
public interface ConnectionFailedListener {

    /**
     * Called when connecting the client fails.
     *
     * @param connectionResult the result of the connection attempt
     */
    void onConnectionFailed(ConnectionResult connectionResult);
}
