package app.telemetry;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import api.call.t_2;

import l4.q_2;

/**
 * Client for the client telemetry service of Google Play services.
 * The configured API name is passed to the service in the connection hints.
 */
public final class ClientTelemetryServiceClient extends l4.g_2 {
    public final q_2 apiOptions;

    public ClientTelemetryServiceClient(Context context, Looper looper, l4.d_2 clientSettings,
                                        q_2 options, t_2 connectionCallbacks,
                                        t_2 onConnectionFailedListener) {
        super(context, looper, 270, clientSettings, connectionCallbacks, onConnectionFailedListener, 0);
        this.apiOptions = options;
    }

    @Override
    public final boolean A() {
        return true;
    }

    @Override
    public final int g() {
        return 203400000;
    }

    @Override
    public final IInterface r(IBinder iBinder) {
        if (iBinder == null) {
            return null;
        }
        IInterface localInterface = iBinder.queryLocalInterface(
                "com.google.android.gms.common.internal.service.IClientTelemetryService");
        if (localInterface instanceof ClientTelemetryProxy) {
            return (ClientTelemetryProxy) localInterface;
        }
        return new ClientTelemetryProxy(iBinder,
                "com.google.android.gms.common.internal.service.IClientTelemetryService");
    }

    @Override
    public final h4.c_2[] t() {
        return w4.d_2.c;
    }

    @Override
    public final Bundle v() {
        q_2 properties = this.apiOptions;
        Bundle bundle = new Bundle();
        if (properties.b != null) {
            bundle.putString("api", properties.b);
        }
        return bundle;
    }

    @Override
    public final String y() {
        return "com.google.android.gms.common.internal.service.IClientTelemetryService";
    }

    @Override
    public final String z() {
        return "com.google.android.gms.common.telemetry.service.START";
    }
}
