package app.telemetry;

import android.content.Context;
import android.os.Looper;

import api.call.t_2;

import l4.q_2;

/**
 * Builds clients for the client telemetry service.
 */
public final class ClientTelemetryClientBuilder extends i4.a_2.a_3 {

    @Override
    public final i4.a_2.f_2 b(Context context, Looper looper,
            l4.d_2 clientSettings, Object obj,
            t_2 connectionCallbacks,
            t_2 onConnectionFailedListener) {
        return new ClientTelemetryServiceClient(context, looper, clientSettings, (q_2) obj,
                connectionCallbacks, onConnectionFailedListener);
    }
}
