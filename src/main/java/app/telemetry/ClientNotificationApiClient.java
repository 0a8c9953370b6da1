package app.telemetry;

import android.content.Context;

/**
 * API client for the notification telemetry service.
 */
public final class ClientNotificationApiClient extends i4.d_2 {
    public static final i4.a_2 api;

    static {
        i4.a_2.g_2 client = new i4.a_2.g_2<>();
        ClientNotificationClientBuilder builder = new ClientNotificationClientBuilder();
        api = new i4.a_2<>("ClientNotification.API", builder, client);
    }

    public ClientNotificationApiClient(Context context, i4.a_2 api,
            i4.a_2.d_2 options, i4.d_2.a_2 settings) {
        super(context, api, options, settings);
    }
}
