package com.teltatec.pingidsdkv2;

import android.content.Context;

import com.teltatec.pingonemfa.OperationCallback;

/**
 * Operation named "pairing". onResult starts pairing with the stored key, and onError reports
 * straight to the callback.
 */
public final class PairingTask implements OperationCallback {

    /*
     * properties
     */
    public final Context context;
    public final String pairingKey;
    public final PingOne.PingOneSDKCallback callback;

    /*
     * initializer
     */
    public PairingTask(
            Context context,
            String pairingKey,
            PingOne.PingOneSDKCallback callback
    ) {
        this.context = context;
        this.pairingKey = pairingKey;
        this.callback = callback;
    }

    /*
     * public methods
     */
    @Override
    public final void onResult(PingOneSdkFlows sdk) {
        // The adapter lets the result reach the callback whichever of the two callback interfaces
        // it implements.
        sdk.pairWithKey(
                context,
                pairingKey,
                new PairingCallbackAdapter(this)
        );
    }

    @Override
    public final String getName() {
        return "pairing";
    }

    @Override
    public final void onError(PingOneSDKError sdkError) {
        // A pairing callback gets the error through its two-argument onComplete, as the adapter
        // does. The adapter also clears FeatureFlags.isPairingRunning.
        new PairingCallbackAdapter(this).onComplete(null, sdkError);
    }

}
