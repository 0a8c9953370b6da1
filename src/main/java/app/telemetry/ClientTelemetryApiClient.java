package app.telemetry;

import android.content.Context;

import app.util.u0_2;

import api.call.g0_2;
import api.call.k_2;

import j5.y_2;

import l4.p_2;

/**
 * API client for reporting telemetry data to the client telemetry service.
 */
public final class ClientTelemetryApiClient extends i4.d_2 {
    public static final i4.a_2 api;

    static {
        i4.a_2.g_2 client = new i4.a_2.g_2<>();
        ClientTelemetryClientBuilder builder = new ClientTelemetryClientBuilder();
        api = new i4.a_2<>("ClientTelemetry.API", builder, client);
    }

    public ClientTelemetryApiClient(Context context, i4.a_2 api,
            i4.a_2.d_2 options, i4.d_2.a_2 requestList) {
        super(context, api, options, requestList);
    }

    public final y_2 sendTelemetry(p_2 telemetryData) {
        k_2.a_2 builder = new k_2.a_2<>();
        builder.b = true;
        builder.c = new h4.c_2[]{w4.d_2.a};
        builder.b = false;
        builder.a = new u0_2(telemetryData);
        return b(new g0_2(builder, builder.c, builder.b));
    }
}
