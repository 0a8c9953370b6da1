package com.teltatec.pingonemfa;

import a9.b_2;

/**
 * No setters, so pairingKey, status and errorModel each read as null until assigned.
 */
public final class EnrollmentResult {
    @b_2("error")
    private ServerError errorModel;
    @b_2("pairingKey")
    private String pairingKey;
    @b_2("status")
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
