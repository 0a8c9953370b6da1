/*
 * Runnable that sends one BaseRequest through BaseRequestSender.sendRequest and routes the result
 * by status. 200 or 201 go to onSuccess, 417 goes to onConflict, and anything else goes to
 * onError. callback, request and context must be set before run.
 */
package com.teltatec.pingonemfa;

import android.content.Context;
import android.util.Pair;

import java.net.HttpURLConnection;

public final class HttpRequestTask implements Runnable {

    public final BaseRequestSender client;
    public ResultCallback callback;
    public BaseRequest request;
    public Context context;

    public HttpRequestTask(BaseRequestSender httpsCommunicationManager) {
        client = httpsCommunicationManager;
    }

    @Override
    public final void run() {
        try {
            Pair<Integer, String> pair = client.sendRequest(context, request);

            if (pair.first != HttpURLConnection.HTTP_OK && pair.first != HttpURLConnection.HTTP_CREATED) {
                // onConflict is a no-op by default in ResultCallback, so a 417 is silently ignored
                // unless the callback overrides it.
                if (pair.first != 417) {
                    callback.onError(pair.first, pair.second);
                } else {
                    callback.onConflict(pair.second);
                }
            } else {
                callback.onSuccess(pair.second);
            }

        } catch (Exception e) {
            BaseRequestSender.logger.error("flow=[HTTPS_COMMUNICATION] region={}", client.getRegionCode(), e);
            callback.onException(e);
        }

        // Placed after the try so that blocking mode is lifted after a GeoCodeRequest whether it
        // succeeded, failed or threw.
        if (client.blockingMode == true && (request instanceof GeoCodeRequest)) {
            client.blockingMode = false;
        }
    }
}
