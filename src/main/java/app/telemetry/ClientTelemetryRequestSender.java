package app.telemetry;

import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.common.internal.TelemetryData;
import com.google.android.gms.tasks.TaskCompletionSource;

import api.call.RemoteCall;

/**
 * Sends client telemetry data to the bound service as a one-way binder transaction and completes
 * the task afterwards.
 */
public final class ClientTelemetryRequestSender implements RemoteCall {
    public final TelemetryData telemetryData;

    public ClientTelemetryRequestSender(TelemetryData telemetryData) {
        this.telemetryData = telemetryData;
    }

    @Override
    public final void accept(Object client, Object callback) throws RemoteException {
        TaskCompletionSource taskCompletionSource = (TaskCompletionSource) callback;
        ClientTelemetryProxy proxy = (ClientTelemetryProxy) ((ClientTelemetryServiceClient) client).getService();
        Parcel parcel = Parcel.obtain();
        parcel.writeInterfaceToken(proxy.g);
        parcel.writeInt(1);
        telemetryData.writeToParcel(parcel, 0);
        try {
            proxy.f.transact(1, parcel, null, 1);
        } finally {
            parcel.recycle();
        }
        taskCompletionSource.setResult(null);
    }
}
