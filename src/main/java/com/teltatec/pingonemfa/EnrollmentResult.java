/*
 * Holds an enrollment reply read from the JSON keys error, pairingKey and status; only getters
 * exist, so values come from deserialization.
 */
package com.teltatec.pingonemfa;

import com.google.gson.annotations.SerializedName;

public final class EnrollmentResult {
    @SerializedName("error")
    private ServerError errorModel;
    @SerializedName("pairingKey")
    private String pairingKey;
    @SerializedName("status")
    private String status;

    public ServerError getErrorModel() {
        return this.errorModel;
    }

    public String getPairingKey() {
        return this.pairingKey;
    }

    public String getStatus() {
        return this.status;
    }
}
