package app.telemetry;

import android.content.Context;
import android.os.Looper;

import api.call.t_2;

/**
 * Builds clients for the notification telemetry service.
 */
public final class ClientNotificationClientBuilder extends i4.a_2.a_3 {

    @Override
    public final i4.a_2.f_2 b(Context context, Looper looper,
            l4.d_2 clientSettings, Object options,
            t_2 connectionCallbacks,
            t_2 connectionFailedListener) {
        return new ClientNotificationClient(context, looper, 449, clientSettings,
                connectionCallbacks, connectionFailedListener, 0);
    }
}
