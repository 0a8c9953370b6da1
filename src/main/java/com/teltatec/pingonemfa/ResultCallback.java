package com.teltatec.pingonemfa;

/**
 * onConflict defaults to a no-op. HttpRequestTask routes status 417 there.
 */
public interface ResultCallback {

    void onSuccess(String str);

    void onError(int errorCode, String str);

    void onException(Throwable th);

    default void onConflict(String data) {
    }
}
