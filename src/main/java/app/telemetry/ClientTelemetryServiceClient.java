/*
 * Binds to the client telemetry service with service id 270 and keeps the TelemetryLoggingOptions
 * it was built with. Binding follows the same steps as ClientNotificationClient: the descriptor
 * and start action identify the service, and createServiceInterface reuses or creates a
 * ClientTelemetryProxy. The stored options supply the extra arguments sent with each service
 * request. ClientTelemetryApiClient.sendTelemetry reaches this client's service through
 * ClientNotificationRequestSender.
 */
package app.telemetry;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import com.google.android.gms.common.internal.TelemetryLoggingOptions;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.internal.ConnectionCallbacks;
import com.google.android.gms.common.api.internal.OnConnectionFailedListener;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.GmsClient;

/**
 * Client for the client telemetry service of Google Play services.
 * The configured API name is passed to the service in the connection hints.
 */
public final class ClientTelemetryServiceClient extends GmsClient {
    /**
     * Read each time a service request is built, through getGetServiceRequestExtraArgs.
     */
    public final TelemetryLoggingOptions apiOptions;

    public ClientTelemetryServiceClient(Context context, Looper looper, ClientSettings clientSettings,
                                        TelemetryLoggingOptions options, ConnectionCallbacks connectionCallbacks,
                                        OnConnectionFailedListener onConnectionFailedListener) {
        super(context, looper, 270, clientSettings, connectionCallbacks, onConnectionFailedListener);
        this.apiOptions = options;
    }

    @Override
    public final boolean getUseDynamicLookup() {
        return true;
    }

    @Override
    public final int getMinApkVersion() {
        return 203400000;
    }

    @Override
    public final IInterface createServiceInterface(IBinder iBinder) {
        if (iBinder == null) {
            return null;
        }
        // An in-process binder that already implements ClientTelemetryProxy is returned directly;
        // in any other case the binder is wrapped in a new proxy with the same descriptor.
        IInterface localInterface = iBinder.queryLocalInterface(
                "com.google.android.gms.common.internal.service.IClientTelemetryService");
        if (localInterface instanceof ClientTelemetryProxy) {
            return (ClientTelemetryProxy) localInterface;
        }
        return new ClientTelemetryProxy(iBinder,
                "com.google.android.gms.common.internal.service.IClientTelemetryService");
    }

    @Override
    public final Feature[] getApiFeatures() {
        // Uses the same feature array as ClientNotificationClient.
        return com.google.android.gms.internal.base.zaf.zab;
    }

    @Override
    public final Bundle getGetServiceRequestExtraArgs() {
        // Builds the extra request bundle from the stored options on every call, so the service
        // gets whatever the options produce at request time.
        return this.apiOptions.zaa();
    }

    @Override
    public final String getServiceDescriptor() {
        return "com.google.android.gms.common.internal.service.IClientTelemetryService";
    }

    @Override
    public final String getStartServiceAction() {
        return "com.google.android.gms.common.telemetry.service.START";
    }
}
