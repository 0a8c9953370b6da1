package com.teltatec.pingonemfa;

/**
 * The timestamp is taken in milliseconds when the object is constructed, not when toJsonString is
 * called. The setters may be left unset.
 */
public final class RejectionRequest {

    @a9.b_2("timestamp")
    private final long timestamp = System.currentTimeMillis();

    @a9.b_2("nonce")
    private String nonce;

    @a9.b_2("reason")
    private String reason;

    @a9.b_2("reason_type")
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
        return new z8.i_2().g(this);
    }
}
