/*
 * Turns the server reply to an authentication approve or deny into one call of the app's
 * PingOneAuthenticationStatusCallback. On success the reply is parsed with Gson into a
 * StatusResponse and its status is passed on. An error reply or a thrown exception instead becomes
 * a PingOneSDKError built by ErrorMapper with geoCode attached, and the status argument is then
 * null.
 */
package com.teltatec.pingidsdkv2;

import com.google.gson.Gson;

import com.teltatec.pingonemfa.ErrorCode;
import com.teltatec.pingonemfa.ErrorMapper;
import com.teltatec.pingonemfa.ResultCallback;
import com.teltatec.pingonemfa.StatusResponse;

public final class AuthenticationCallback implements ResultCallback {

    /*
     * properties
     */
    public final PingOne.PingOneAuthenticationStatusCallback callback;
    /**
     * Only the exact string APPROVE selects the approve error code in onError; any other value,
     * including other casing, selects the deny code.
     */
    public final String action;
    public final String geoCode;

    /*
     * initializer
     */
    public AuthenticationCallback(
            PingOne.PingOneAuthenticationStatusCallback callback,
            String action,
            String geoCode
    ) {
        this.callback = callback;
        this.action = action;
        this.geoCode = geoCode;
    }

    /*
     * public methods
     */
    @Override
    public final void onSuccess(String response) {
        StatusResponse statusResponse =
                new Gson().fromJson(response, StatusResponse.class);
        // The error argument is null on success, so callers can tell the outcomes apart by which
        // argument is set.
        callback.onComplete(statusResponse.getStatus(), null);
    }

    @Override
    public final void onError(int errorCode, String response) {
        PingOneSdkFlows.logger.error("flow=[AUTHENTICATION_FLOW] message=\"Failure in communication\"");
        ErrorCode errorCodeEnum;
        if (action.equals("APPROVE")) {
            errorCodeEnum = ErrorCode.ERROR_SERVER_ERROR_APPROVE;
        } else {
            errorCodeEnum = ErrorCode.ERROR_SERVER_ERROR_DENY;
        }
        PingOneSDKError sdkError = ErrorMapper.fromServerResponse(
                errorCode,
                errorCodeEnum,
                response,
                geoCode
        );
        callback.onComplete(null, sdkError);
    }

    @Override
    public final void onException(
            Throwable error
    ) {
        // The geo is attached to the mapped error so the failure can be matched to its
        // region.
        callback.onComplete(null, ErrorMapper.fromThrowableWithGeo(error, geoCode));
    }

}
