package api.call;

import android.content.Context;
import android.os.Bundle;
import android.os.DeadObjectException;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.ConnectionCallbacks;
import com.google.android.gms.common.api.internal.OnConnectionFailedListener;
import com.google.android.gms.common.internal.BaseGmsClient;
import com.google.android.gms.common.internal.ClientSettings;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;

/**
 * Connects one Play services client and runs API calls on it: calls wait until the client is
 * connected, their pending results are registered while they run, and a lost or failed connection
 * fails them. Connection events are handled on the looper the client was built with.
 */
public class ConnectionManager implements ConnectionCallbacks, OnConnectionFailedListener,
        BaseGmsClient.ConnectionProgressReportCallbacks {

    public final Api.Client client;
    public final Map<FeatureKey, Object> featureCalls = new HashMap<>();
    public final PendingResults pendingResults = new PendingResults();
    public final Handler handler;
    private final Queue<CallHandler> queue = new ArrayDeque<>();

    public ConnectionManager(Context context, Looper looper, Api.AbstractClientBuilder builder, Object options) {
        this.handler = new Handler(looper);
        this.client = (Api.Client) builder.buildClient(context, looper, ClientSettings.createDefault(context),
                options, (ConnectionCallbacks) this, (OnConnectionFailedListener) this);
    }

    /** Runs the call on a connected client; otherwise keeps it until the client has connected. */
    public final void run(CallHandler call) {
        if (client.isConnected()) {
            execute(call);
            return;
        }
        queue.add(call);
        if (!client.isConnecting()) {
            client.connect(this);
        }
    }

    private void execute(CallHandler call) {
        call.registerPending(pendingResults, client.requiresSignIn());
        try {
            call.runCall(this);
        } catch (DeadObjectException e) {
            client.disconnect("The service died while an API call ran.");
            handleError(GoogleApiClient.ConnectionCallbacks.CAUSE_SERVICE_DISCONNECTED);
        }
    }

    /** Runs the calls that waited for the connection. */
    public final void start() {
        while (client.isConnected() && !queue.isEmpty()) {
            execute(queue.poll());
        }
    }

    /** The connection was lost: every waiting call and every pending result fails. */
    public final void handleError(int cause) {
        Status status = new Status(CommonStatusCodes.CONNECTION_SUSPENDED_DURING_CALL,
                "The connection to Google Play services was lost, cause " + cause + ".");
        failQueued(status);
        pendingResults.failAll(true, status);
    }

    private void failQueued(Status status) {
        while (!queue.isEmpty()) {
            queue.poll().failWithStatus(status);
        }
    }

    @Override
    public final void onConnected(Bundle connectionHint) {
        handler.post(new ClientStartRunnable(this));
    }

    @Override
    public final void onConnectionSuspended(int cause) {
        handler.post(new ClientErrorRunnable(this, cause));
    }

    @Override
    public final void onConnectionFailed(ConnectionResult result) {
        failQueued(new Status(result, "Connecting to Google Play services failed."));
    }

    /** Once the service is bound, asks it for the client's remote service. */
    @Override
    public final void onReportServiceBinding(ConnectionResult result) {
        if (result.isSuccess()) {
            client.getRemoteService(null, Collections.emptySet());
        } else {
            onConnectionFailed(result);
        }
    }
}
