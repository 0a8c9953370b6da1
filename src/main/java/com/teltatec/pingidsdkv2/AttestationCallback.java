package com.teltatec.pingidsdkv2;

import android.content.Context;

import com.teltatec.pingonemfa.CallbackAdapter;
import com.teltatec.pingonemfa.PostureCacheStore;

import java.util.ArrayList;

/**
 * Only success has an effect: the raw response is cached under geoCode through PostureCacheStore.
 * Errors, exceptions and multi-region results are only logged, and nothing is reported to a
 * caller.
 */
public final class AttestationCallback extends CallbackAdapter {

    /*
     * properties
     */
    public final Context context;
    public final String geoCode;

    /*
     * initializer
     */
    public AttestationCallback(
            Context context,
            String geoCode
    ) {
        this.context = context;
        this.geoCode = geoCode;
    }

    /*
     * public methods
     */
    @Override
    public final void onSuccess(String response) {
        new PostureCacheStore().storeServerCache(context, geoCode, response);
    }

    @Override
    public final void onError(int errorCode, String errorMessage) {
        PingOneSdkFlows.logger.error("flow=[CHECK_ATTESTATION] message=\"errorCode={}, response={}\"",
                errorCode, errorMessage);
    }

    @Override
    public final void onException(Throwable exception) {
        // Only the exception message is logged, not the stack trace.
        PingOneSdkFlows.logger.error("flow=[CHECK_ATTESTATION] message=\"exception is thrown\" error={}",
                exception.getMessage());
    }

    @Override
    public final void onResult(
            ArrayList attestations,
            PingOneSDKError[] errors
    ) {
        // The attestations and errors arrays are ignored apart from this log line.
        PingOneSdkFlows.logger.info("flow=[CHECK_ATTESTATION] message=\"multi region response received\"");
    }
}
