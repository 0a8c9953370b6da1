/*
 * Runnable that uploads a log stream through BaseRequestSender.sendLogs and reports the HTTP
 * outcome to callback. context and callback are public mutable fields that must be set before run.
 * The sender, file header and stream are fixed by the constructor.
 */
package com.teltatec.pingonemfa;

import android.content.Context;
import android.util.Pair;

import java.io.ByteArrayOutputStream;
import java.net.HttpURLConnection;

public final class HttpPostTask implements Runnable {

    public final BaseRequestSender client;
    public ResultCallback callback;
    public final ByteArrayOutputStream stream;
    public final String fileHeader;
    public Context context;

    public HttpPostTask(BaseRequestSender requestSender, String fileHeader, ByteArrayOutputStream stream) {
        client = requestSender;
        this.fileHeader = fileHeader;
        this.stream = stream;
    }

    @Override
    public final void run() {
        try {
            Pair<Integer, String> response = client.sendLogs(context, fileHeader, stream, callback);

            // A null pair ends the task without calling the callback at all.
            if (response == null) {
                return;
            }

            // Only 200 and 201 count as success. A missing status is reported to onError as 500.
            if (response.first == null || (!response.first.equals(HttpURLConnection.HTTP_OK) && !response.first.equals(HttpURLConnection.HTTP_CREATED))) {
                Integer num = response.first;
                if (num == null) {
                    num = 500;
                }
                callback.onError(num, response.second);
                return;
            }

            callback.onSuccess(response.second);
            return;

        } catch (Exception e) {
            // Exceptions from the send, or thrown by the callback itself, are logged and passed to
            // onException.
            BaseRequestSender.logger.error("flow=[HTTPS_COMMUNICATION] message=\"exception in SDK\"", e);
            callback.onException(e);
        }
    }
}
