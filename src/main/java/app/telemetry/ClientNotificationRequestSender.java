package app.telemetry;

import android.os.Parcel;
import android.os.RemoteException;

import j5.j;

import l4.s_2;

/**
 * Sends notification telemetry data to the bound service as a one-way
 * binder transaction and completes the task afterwards.
 */
public final class ClientNotificationRequestSender implements j4.i_2 {
    public final s_2 telemetryData;

    public ClientNotificationRequestSender(s_2 telemetryData) {
        this.telemetryData = telemetryData;
    }

    @Override
    public final void accept(Object client, Object callback) throws RemoteException {
        j taskCompletionSource = (j) callback;
        l4.c_2 notificationClient = (ClientNotificationClient) client;
        w4.a_2 proxy = (ClientNotificationTelemetryProxy) notificationClient.x();
        Parcel parcel = Parcel.obtain();
        parcel.writeInterfaceToken(proxy.g);
        parcel.writeInt(1);
        telemetryData.writeToParcel(parcel, 0);
        try {
            proxy.f.transact(1, parcel, null, 1);
        } finally {
            parcel.recycle();
        }
        taskCompletionSource.a(null);
    }
}
