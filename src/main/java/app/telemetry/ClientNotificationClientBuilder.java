/*
 * Registered in ClientNotificationApiClient's Api descriptor; GoogleApi calls it to create the
 * underlying GmsClient for that API.
 */
package app.telemetry;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.internal.ConnectionCallbacks;
import com.google.android.gms.common.api.internal.OnConnectionFailedListener;
import com.google.android.gms.common.internal.ClientSettings;

/**
 * Builds clients for the notification telemetry service.
 */
public final class ClientNotificationClientBuilder extends Api.AbstractClientBuilder {

    @Override
    public final Api.Client buildClient(Context context, Looper looper,
            ClientSettings clientSettings, Object options,
            ConnectionCallbacks connectionCallbacks,
            OnConnectionFailedListener connectionFailedListener) {
        // Every client is built with service id 449 and flags 0, whatever options object was
        // supplied; context, looper, settings and both listeners are passed through.
        return new ClientNotificationClient(context, looper, 449, clientSettings,
                connectionCallbacks, connectionFailedListener, 0);
    }
}
