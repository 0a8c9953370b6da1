/*
 * Lets subclasses supply only onResult by turning the three single-response callbacks into no-ops.
 */
package com.teltatec.pingonemfa;

import com.teltatec.pingidsdkv2.PingOneSDKError;

import java.util.ArrayList;

public abstract class CallbackAdapter implements ResultCallback {

    @Override
    public void onError(int errorCode, String errorMessage) {

    }

    @Override
    public void onException(Throwable e) {

    }

    /**
     * Redeclared abstract so every subclass must handle the multi-region result.
     */
    public abstract void onResult(ArrayList pendingTransactions, PingOneSDKError[] errors);

    @Override
    public void onSuccess(String data) {

    }
}
