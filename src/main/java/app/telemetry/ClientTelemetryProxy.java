package app.telemetry;

import android.os.IBinder;

/**
 * Binder proxy for the client telemetry service.
 */
public final class ClientTelemetryProxy extends w4.a_2 {
    public ClientTelemetryProxy(IBinder iBinder, String descriptor) {
        super(iBinder, descriptor);
    }
}
