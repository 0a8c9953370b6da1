/*
 * Creates ClientTelemetryServiceClient instances for ClientTelemetryApiClient's Api descriptor,
 * passing on the context, looper, client settings and both connection listeners unchanged.
 */
package app.telemetry;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.internal.ConnectionCallbacks;
import com.google.android.gms.common.api.internal.OnConnectionFailedListener;
import com.google.android.gms.common.internal.ClientSettings;

import com.google.android.gms.common.internal.TelemetryLoggingOptions;

/**
 * Builds clients for the client telemetry service.
 */
public final class ClientTelemetryClientBuilder extends Api.AbstractClientBuilder {

    @Override
    public final Api.Client buildClient(Context context, Looper looper,
            ClientSettings clientSettings, Object options,
            ConnectionCallbacks connectionCallbacks,
            OnConnectionFailedListener onConnectionFailedListener) {
        // The options object must be a TelemetryLoggingOptions; any other type throws
        // ClassCastException. The client keeps it to build the extra arguments of its service
        // requests.
        return new ClientTelemetryServiceClient(context, looper, clientSettings, (TelemetryLoggingOptions) options,
                connectionCallbacks, onConnectionFailedListener);
    }
}
