/*
 * Holds an authenticator's error code, error message, status and type, with a plain setter and
 * getter for each.
 */
package com.teltatec.pingidsdkv2.communication.models;

import com.teltatec.pingidsdkv2.types.EnumAuthenticatorResponse;

public final class AuthenticatorModel {
    private String errorCode;
    private String errorMessage;
    private EnumAuthenticatorResponse.AuthenticatorStatus status;
    private EnumAuthenticatorResponse.AuthenticatorType type;

    public final String getErrorCode() {
        return this.errorCode;
    }

    public final String getErrorMessage() {
        return this.errorMessage;
    }

    public final EnumAuthenticatorResponse.AuthenticatorStatus getStatus() {
        // A null status is replaced by unknown and stored, so the field stays non-null after a
        // read until setStatus(null) is called again; getType does the same with its own unknown
        // constant.
        if (this.status == null) {
            this.status = EnumAuthenticatorResponse.AuthenticatorStatus.unknown;
        }
        return this.status;
    }

    public final EnumAuthenticatorResponse.AuthenticatorType getType() {
        if (this.type == null) {
            this.type = EnumAuthenticatorResponse.AuthenticatorType.unknown;
        }
        return this.type;
    }

    public final void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public final void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public final void setStatus(EnumAuthenticatorResponse.AuthenticatorStatus authenticatorStatus) {
        this.status = authenticatorStatus;
    }

    public final void setType(EnumAuthenticatorResponse.AuthenticatorType authenticatorType) {
        this.type = authenticatorType;
    }
}
