/*
 * Adapts the app's generate-mobile-payload request to an OperationCallback. When handed a
 * PingOneSdkFlows instance it builds the payload synchronously and returns it through the app
 * callback. When handed an error it reports that error instead.
 */
package com.teltatec.pingidsdkv2;

import android.content.Context;

import com.teltatec.pingonemfa.OperationCallback;

public final class MobilePayloadTask implements OperationCallback {

    /*
     * properties
     */
    public final Context context;
    public final PingOne.PingOneGenerateMobilePayloadCallback callback;

    /*
     * initializer
     */
    public MobilePayloadTask(
            Context context,
            PingOne.PingOneGenerateMobilePayloadCallback callback
    ) {
        this.context = context;
        this.callback = callback;
    }

    /*
     * public methods
     */
    @Override
    public final void onResult(PingOneSdkFlows sdk) {
        String payload = sdk.generateMobilePayload(context);
        callback.onComplete(payload, null);
    }

    @Override
    public final String getName() {
        // Fixed operation name returned to the OperationCallback caller.
        return "generateMobilePayload";
    }

    @Override
    public final void onError(PingOneSDKError sdkError) {
        callback.onComplete(null, sdkError);
    }

}
