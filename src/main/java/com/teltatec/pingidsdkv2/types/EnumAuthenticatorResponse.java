package com.teltatec.pingidsdkv2.types;

import a9.b_2;

import androidx.annotation.Keep;

/**
 * The b_2 strings differ in case from the constant names, for example COMPLETED for completed.
 */
public class EnumAuthenticatorResponse {
    @Keep
    public enum AuthenticatorStatus {
        @b_2("FAILED")
        failed,
        @b_2("COMPLETED")
        completed,
        @b_2("Unknown")
        unknown
    }

    @Keep
    public enum AuthenticatorType {
        @b_2("Push")
        push,
        @b_2("OneTimePasscode")
        one_time_passcode,
        @b_2("Unknown")
        unknown
    }
}
