/*
 * Immutable response holding one key rotation status string, set once in the constructor.
 */
package com.teltatec.pingonemfa;

public final class KeyRotationResponse extends BaseResponse {
    private final String keyRotationStatus;

    public KeyRotationResponse(String keyRotationStatus) {
        this.keyRotationStatus = keyRotationStatus;
    }

    public final String getKeyRotationStatus() {
        return this.keyRotationStatus;
    }
}
