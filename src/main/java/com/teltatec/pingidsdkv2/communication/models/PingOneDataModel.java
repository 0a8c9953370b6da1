/*
 * Wraps a kept enum saying whether authentication needs user approval.
 */
package com.teltatec.pingidsdkv2.communication.models;

import androidx.annotation.Keep;

public class PingOneDataModel {
    /**
     * Keep stops shrinking tools from renaming or removing these constants.
     */
    @Keep
    public enum AUTHENTICATION_USER_APPROVAL_VALUE {
        REQUIRED,
        NOT_REQUIRED
    }
}
