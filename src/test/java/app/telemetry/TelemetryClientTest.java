/*
 * Runs a WriteApiCall through a ConnectionManager whose bindService Robolectric answers with fake
 * binders, then checks what reached the fake service. Broker answers the broker transaction by
 * passing the TelemetryService binder to the caller's callbacks. The client then calls that
 * service with the Bundle held by ClientNotificationRequestSender. TelemetryService records the
 * transaction code and the Bundle, so both can be checked once the main looper is idled.
 */
package app.telemetry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.common.api.internal.ApiExceptionMapper;
import com.google.android.gms.common.internal.IGmsCallbacks;
import com.google.android.gms.tasks.TaskCompletionSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import api.call.ApiMethod;
import api.call.ConnectionManager;
import api.call.RegistrationMethod;
import api.call.WriteApiCall;

/** The notification telemetry client connects and sends its data through its service proxy. */
@RunWith(RobolectricTestRunner.class)
public class TelemetryClientTest {

    /**
     * The fake service checks this interface descriptor on every transaction and registers it with
     * attachInterface.
     */
    static final String SERVICE = "com.google.android.gms.common.internal.service.IClientNotificationTelemetryService";

    /** The host's Play services: its broker answers each service request with the telemetry service. */
    static final class Broker extends Binder {
        /**
         * The binder handed back as the connected service.
         */
        final IBinder service;

        Broker(IBinder service) {
            this.service = service;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Every transaction code is treated as the service request: the callbacks binder is
            // read from the parcel first. The cast works because caller and broker share the
            // process, so readStrongBinder returns the caller's own callbacks object.
            data.enforceInterface("com.google.android.gms.common.internal.IGmsServiceBroker");
            ((IGmsCallbacks) data.readStrongBinder()).onPostInitComplete(0, service, null);
            // reply is null for one-way transactions, so a reply is written only when one exists.
            if (reply != null) {
                reply.writeNoException();
            }
            return true;
        }
    }

    /** The telemetry service: it keeps the data of its one-way calls. */
    static final class TelemetryService extends Binder {
        /**
         * The transaction code of the last call received.
         */
        int code;
        Bundle received;

        TelemetryService() {
            // Registering a null owner makes queryLocalInterface(SERVICE) return null, so the
            // client marshals its call through transact instead of calling this object directly.
            attachInterface(null, SERVICE);
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
            data.enforceInterface(SERVICE);
            this.code = code;
            // A leading int of 1 marks a Bundle that follows; with any other value, received stays
            // null.
            if (data.readInt() == 1) {
                received = data.readBundle(getClass().getClassLoader());
            }
            return true;
        }
    }

    @Test
    public void telemetryClientSendsItsDataThroughItsServiceProxy() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TelemetryService service = new TelemetryService();
        // Every bindService call for this component gets Broker as its service binder.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName("com.google.android.gms", "Broker"), new Broker(service));
        ConnectionManager connection = new ConnectionManager(app, Looper.getMainLooper(),
                new ClientNotificationClientBuilder(), null);

        Bundle data = new Bundle();
        data.putString("notification", "shown");
        ApiMethod.Builder builder = new ApiMethod.Builder<>();
        builder.executor = new ClientNotificationRequestSender(data);
        TaskCompletionSource<Void> sent = new TaskCompletionSource<>();
        connection.run(new WriteApiCall(new RegistrationMethod(builder, null, false), sent, new ApiExceptionMapper()));
        // Connecting, the broker's answer and the send are driven through the main looper, so
        // nothing arrives until it is idled.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(connection.client.isConnected());
        assertTrue(sent.getTask().isSuccessful());
        // The test expects transaction code 1 and the Bundle exactly as built above.
        assertEquals(1, service.code);
        assertEquals("shown", service.received.getString("notification"));
    }
}
