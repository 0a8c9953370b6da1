package com.teltatec.pingonemfa;

import com.teltatec.pingidsdkv2.PingOneSDKError;

import java.util.ArrayList;

/**
 * onConflict defaults to a no-op. HttpRequestTask routes status 417 there.
 */
public interface ResultCallback {

    void onSuccess(String response);

    void onError(int errorCode, String response);

    void onException(Throwable throwable);

    default void onConflict(String data) {
    }

    /**
     * The collected outcome of a request sent to several regions: (geo code, response) pairs and
     * the errors. CallbackAdapter's subclasses receive it.
     */
    default void onResult(ArrayList responses, PingOneSDKError[] errors) {
    }
}
