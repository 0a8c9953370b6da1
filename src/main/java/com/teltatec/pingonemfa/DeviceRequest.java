/*
 * Finalize-pairing request that also serializes a device posture model and adds accessors for a
 * random value and a request id.
 */
package com.teltatec.pingonemfa;

import android.content.Context;

public final class DeviceRequest extends FinalizePairingRequest {

    @com.google.gson.annotations.SerializedName("devicePosture")
    private final PingOnePostureModel devicePosture;

    String random;

    public DeviceRequest(Context context, String userId, String clientContext, String code, PingOnePostureModel postureModel) {
        super(context, userId, clientContext, code);
        this.devicePosture = postureModel;
    }


    public void setRandom(String random) {
        this.random = random;
    }

    /**
     * The request id has no field of its own; it is kept as the inherited jti, which getRequestId
     * reads back.
     */
    public void setRequestId(String requestId) {
        setJti(requestId);
    }

    public String getRandom() {
        return random;
    }

    public String getRequestId() {
        return getJti();
    }
}
