/*
 * Tells Play services how to bind the notification telemetry service. The descriptor and start
 * action name the remote service, and createServiceInterface wraps the returned binder in a proxy.
 * getMinApkVersion and getApiFeatures state what the connected Play services must provide.
 * ClientNotificationClientBuilder creates it, and ClientNotificationRequestSender later casts
 * getService() to the proxy's base type to send its transaction.
 */
package app.telemetry;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.internal.ConnectionCallbacks;
import com.google.android.gms.common.api.internal.OnConnectionFailedListener;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.GmsClient;

/**
 * Client for the notification telemetry service of Google Play services.
 */
public final class ClientNotificationClient extends GmsClient {

    public ClientNotificationClient(Context context, Looper looper, int serviceId, ClientSettings clientSettings,
            ConnectionCallbacks connectionCallbacks, OnConnectionFailedListener connectionFailedListener, int flags) {
        super(context, looper, serviceId, clientSettings, connectionCallbacks, connectionFailedListener);
    }

    @Override
    public final boolean getUseDynamicLookup() {
        return true;
    }

    @Override
    public final int getMinApkVersion() {
        return 253600000;
    }

    @Override
    public final IInterface createServiceInterface(IBinder iBinder) {
        // A null binder yields null rather than a proxy.
        if (iBinder == null) {
            return null;
        }
        IInterface localInterface = iBinder.queryLocalInterface(
                "com.google.android.gms.common.internal.service.IClientNotificationTelemetryService");
        // An in-process binder whose local interface is already this proxy is returned as is;
        // otherwise a new proxy wraps the remote binder with the same descriptor.
        if (localInterface instanceof ClientNotificationTelemetryProxy) {
            return (ClientNotificationTelemetryProxy) localInterface;
        }
        return new ClientNotificationTelemetryProxy(iBinder,
                "com.google.android.gms.common.internal.service.IClientNotificationTelemetryService");
    }

    @Override
    public final Feature[] getApiFeatures() {
        return com.google.android.gms.internal.base.zaf.zab;
    }

    @Override
    public final String getServiceDescriptor() {
        // Has to match the descriptor string used in createServiceInterface for the lookup and for
        // the proxy.
        return "com.google.android.gms.common.internal.service.IClientNotificationTelemetryService";
    }

    @Override
    public final String getStartServiceAction() {
        return "com.google.android.gms.common.telemetry.notification.service.START";
    }
}
