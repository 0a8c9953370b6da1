package app.telemetry;

import android.os.IBinder;

/**
 * Binder proxy for the notification telemetry service.
 */
public final class ClientNotificationTelemetryProxy extends w4.a_2 {
    public ClientNotificationTelemetryProxy(IBinder iBinder, String descriptor) {
        super(iBinder, descriptor);
    }
}
