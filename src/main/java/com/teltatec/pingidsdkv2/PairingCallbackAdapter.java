/*
 * Sits between the SDK's pairing call and the app callback held by PairingTask. It passes the
 * result on, logs it, and clears FeatureFlags.isPairingRunning once done. A callback that
 * implements PingOneSDKPairingCallback also gets the PairingInfo; an older PingOneSDKCallback gets
 * only the error.
 */
package com.teltatec.pingidsdkv2;

import com.teltatec.pingidsdkv2.types.PairingInfo;
import com.teltatec.pingonemfa.FeatureFlags;

public final class PairingCallbackAdapter implements PingOne.PingOneSDKPairingCallback {

    /*
     * properties
     */
    public final PairingTask pairingTask;

    /*
     * initializer
     */
    public PairingCallbackAdapter(PairingTask pairingTask) {
        this.pairingTask = pairingTask;
    }
    /*
     * public methods
     */
    @Override
    public final void onComplete(
            PairingInfo pairingInfo,
            PingOneSDKError sdkError
    ) {
        // Old-style callbacks go through the one-argument method below, which also logs and clears
        // the flag.
        if (pairingTask.callback instanceof PingOne.PingOneSDKPairingCallback) {
            ((PingOne.PingOneSDKPairingCallback) pairingTask.callback).onComplete(pairingInfo, sdkError);
        } else {
            this.onComplete(sdkError);
        }
        // The closing quote of the message is in the argument, so both outcomes end the quoted
        // text.
        PingOneFlows.LOG.info("flow=[API_CALL] message=\"pairing API call completed with status {}",
                ((sdkError == null) ? "success\"" : "error\""));
        FeatureFlags.isPairingRunning = false;
    }

    @Override
    @SuppressWarnings("deprecation")
    public final void onComplete(PingOneSDKError sdkError) {
        pairingTask.callback.onComplete(sdkError);
        PingOneFlows.LOG.info("flow=[API_CALL] message=\"deprecated pairing API call completed with status {}",
                ((sdkError == null) ? "success\"" : "error\""));
        FeatureFlags.isPairingRunning = false;
    }

}
