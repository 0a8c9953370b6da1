/*
 * Holds the static Api descriptor that ties the name ClientNotification.API to
 * ClientNotificationClientBuilder and a new client key. The constructor only forwards to
 * GoogleApi, so callers pass that descriptor in themselves.
 */
package app.telemetry;

import android.content.Context;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApi;

/**
 * API client for the notification telemetry service.
 */
public final class ClientNotificationApiClient extends GoogleApi {
    public static final Api api;

    static {
        // The key identifies clients built through this Api descriptor.
        Api.ClientKey client = new Api.ClientKey<>();
        ClientNotificationClientBuilder builder = new ClientNotificationClientBuilder();
        api = new Api<>("ClientNotification.API", builder, client);
    }

    public ClientNotificationApiClient(Context context, Api api,
            Api.ApiOptions options, GoogleApi.Settings settings) {
        super(context, api, options, settings);
    }
}
