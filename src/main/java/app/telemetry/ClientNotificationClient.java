package app.telemetry;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

/**
 * Client for the notification telemetry service of Google Play services.
 */
public final class ClientNotificationClient extends l4.g_2 {

    public ClientNotificationClient(Context context, Looper looper, int serviceId, l4.d_2 clientSettings,
            i4.e_2.a_2 connectionCallbacks, i4.e_2.b_2 connectionFailedListener, int flags) {
        super(context, looper, serviceId, clientSettings, connectionCallbacks, connectionFailedListener, flags);
    }

    @Override
    public final boolean A() {
        return true;
    }

    @Override
    public final int g() {
        return 253600000;
    }

    @Override
    public final IInterface r(IBinder iBinder) {
        if (iBinder == null) {
            return null;
        }
        IInterface localInterface = iBinder.queryLocalInterface(
                "com.google.android.gms.common.internal.service.IClientNotificationTelemetryService");
        if (localInterface instanceof ClientNotificationTelemetryProxy) {
            return (ClientNotificationTelemetryProxy) localInterface;
        }
        return new ClientNotificationTelemetryProxy(iBinder,
                "com.google.android.gms.common.internal.service.IClientNotificationTelemetryService");
    }

    @Override
    public final h4.c_2[] t() {
        return w4.d_2.c;
    }

    @Override
    public final String y() {
        return "com.google.android.gms.common.internal.service.IClientNotificationTelemetryService";
    }

    @Override
    public final String z() {
        return "com.google.android.gms.common.telemetry.notification.service.START";
    }
}
