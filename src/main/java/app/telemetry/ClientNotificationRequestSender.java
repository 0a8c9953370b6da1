package app.telemetry;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import android.os.Parcelable;

import com.google.android.gms.common.internal.BaseGmsClient;
import com.google.android.gms.tasks.TaskCompletionSource;

import api.call.RemoteCall;

/**
 * Sends notification telemetry data to the bound service as a one-way
 * binder transaction and completes the task afterwards. ClientTelemetryApiClient sends its
 * client telemetry data through it too.
 */
public final class ClientNotificationRequestSender implements RemoteCall {
    public final Parcelable telemetryData;

    public ClientNotificationRequestSender(Parcelable telemetryData) {
        this.telemetryData = telemetryData;
    }

    @Override
    public final void accept(Object client, Object callback) throws RemoteException {
        TaskCompletionSource taskCompletionSource = (TaskCompletionSource) callback;
        BaseGmsClient notificationClient = (BaseGmsClient) client;
        w4.a_2 proxy = (w4.a_2) notificationClient.getService();
        Parcel parcel = Parcel.obtain();
        parcel.writeInterfaceToken(proxy.g);
        parcel.writeInt(1);
        telemetryData.writeToParcel(parcel, 0);
        try {
            proxy.f.transact(1, parcel, null, IBinder.FLAG_ONEWAY);
        } finally {
            parcel.recycle();
        }
        taskCompletionSource.setResult(null);
    }
}
