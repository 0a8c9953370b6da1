/*
 * Gson body for a rejection, carrying a nonce, a reason and a reason type plus a creation
 * timestamp.
 */
package com.teltatec.pingonemfa;

import com.google.gson.annotations.SerializedName;

public final class RejectionRequest {

    @SerializedName("timestamp")
    private final long timestamp = System.currentTimeMillis();

    @SerializedName("nonce")
    private String nonce;

    @SerializedName("reason")
    private String reason;

    @SerializedName("reason_type")
    private String reasonType;

    public void setNonce(String nonce) {
        this.nonce = nonce;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setReasonType(String reasonType) {
        this.reasonType = reasonType;
    }

    public String toJsonString() {
        // A default Gson omits null fields, so an unset nonce, reason or reason type does not
        // appear in the JSON.
        return new com.google.gson.Gson().toJson(this);
    }
}
