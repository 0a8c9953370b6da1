package com.teltatec.pingidsdkv2.types;

import com.google.gson.annotations.SerializedName;

import androidx.annotation.Keep;

/**
 * The SerializedName strings differ in case from the constant names, for example COMPLETED for completed.
 */
public class EnumAuthenticatorResponse {
    @Keep
    public enum AuthenticatorStatus {
        @SerializedName("FAILED")
        failed,
        @SerializedName("COMPLETED")
        completed,
        @SerializedName("Unknown")
        unknown
    }

    @Keep
    public enum AuthenticatorType {
        @SerializedName("Push")
        push,
        @SerializedName("OneTimePasscode")
        one_time_passcode,
        @SerializedName("Unknown")
        unknown
    }
}
