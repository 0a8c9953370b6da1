package com.teltatec.pingonemfa;

/**
 * Holds the rotation status string given at construction; it never changes afterwards.
 */
public final class KeyRotationResponse extends BaseResponse {
    private final String keyRotationStatus;

    public KeyRotationResponse(String str) {
        this.keyRotationStatus = str;
    }

    public final String getKeyRotationStatus() {
        return this.keyRotationStatus;
    }
}
