/*
 * Callback contract for a named operation, reporting an SDK error through onError or flows through
 * onResult.
 */
package com.teltatec.pingonemfa;

import com.teltatec.pingidsdkv2.PingOneSDKError;
import com.teltatec.pingidsdkv2.PingOneSdkFlows;

public interface OperationCallback {
    String getName();

    void onError(PingOneSDKError pingOneSDKError);

    void onResult(PingOneSdkFlows pingOneSdkFlows);
}
