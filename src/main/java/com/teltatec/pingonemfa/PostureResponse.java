/*
 * Mutable posture result holding authenticators, an id, a status and an expiration time. The
 * expiration is a boxed Long, so an unset value stays null rather than 0. Every field has a
 * getter, and all fields except id have setters.
 */
package com.teltatec.pingonemfa;

import com.teltatec.pingidsdkv2.communication.models.AuthenticatorModel;

import java.util.ArrayList;

public final class PostureResponse extends BaseResponse {
    private ArrayList<AuthenticatorModel> authenticators;
    private String id;
    private Long postureExpirationTime;
    private String status;

    public final ArrayList<AuthenticatorModel> getAuthenticators() {
        return this.authenticators;
    }

    public final String getId() {
        return this.id;
    }

    public final Long getPostureExpirationTime() {
        return this.postureExpirationTime;
    }

    public final String getStatus() {
        return this.status;
    }

    public final void setAuthenticators(ArrayList<AuthenticatorModel> authenticators) {
        this.authenticators = authenticators;
    }

    public final void setPostureExpirationTime(Long postureExpirationTime) {
        this.postureExpirationTime = postureExpirationTime;
    }

    public final void setStatus(String status) {
        this.status = status;
    }
}
