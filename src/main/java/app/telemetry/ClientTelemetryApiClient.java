/*
 * Sets up the ClientTelemetry.API descriptor with ClientTelemetryClientBuilder and offers
 * sendTelemetry, which sends one TelemetryData as a best-effort write. The write's executor is
 * ClientNotificationRequestSender, which parcels the data, sends it one-way and completes the task
 * with null.
 */
package app.telemetry;

import android.content.Context;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApi;
import com.google.android.gms.common.internal.TelemetryData;
import com.google.android.gms.tasks.Task;

import api.call.ApiMethod;
import api.call.RegistrationMethod;

/**
 * API client for reporting telemetry data to the client telemetry service.
 */
public final class ClientTelemetryApiClient extends GoogleApi {
    public static final Api api;

    static {
        Api.ClientKey client = new Api.ClientKey<>();
        ClientTelemetryClientBuilder builder = new ClientTelemetryClientBuilder();
        api = new Api<>("ClientTelemetry.API", builder, client);
    }

    public ClientTelemetryApiClient(Context context, Api api,
            Api.ApiOptions options, GoogleApi.Settings settings) {
        super(context, api, options, settings);
    }

    /**
     * The returned Task completes with null once the one-way transaction has been handed to the
     * binder; it carries no reply from the service.
     */
    public final Task sendTelemetry(TelemetryData telemetryData) {
        ApiMethod.Builder builder = new ApiMethod.Builder<>();
        builder.autoResolve = true;
        builder.features = new Feature[]{com.google.android.gms.internal.base.zaf.zaa};
        builder.autoResolve = false;
        builder.executor = new ClientNotificationRequestSender(telemetryData);
        // RegistrationMethod receives the builder with its feature array and its final autoResolve
        // value, which is false here.
        return doBestEffortWrite(new RegistrationMethod(builder, builder.features, builder.autoResolve));
    }
}
