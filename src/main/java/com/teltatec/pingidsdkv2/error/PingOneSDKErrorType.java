/*
 * Enumerates the SDK's error kinds, each carrying a numeric code and a readable message returned
 * by getErrorCode and getErrorMessage. getEntries exposes every constant as a Kotlin EnumEntries
 * list. Several messages state a required call order: configure(PingOneGeo) must run first, and
 * removePingOneLocalData() must run before a different geo can be set.
 */
package com.teltatec.pingidsdkv2.error;

import kotlin.enums.EnumEntries;

import kotlin.enums.EnumEntriesKt;

public enum PingOneSDKErrorType {
    /**
     * Codes run from 10000 to 10020 in declaration order, so each code equals 10000 plus
     * ordinal(); for example AUTH_CANCEL is 10020 with ordinal 20. This holds only while the
     * constants keep this order.
     */
    INTERNAL_ERROR(10000, "Internal Error"),
    DEVICE_TOKEN_IS_MISSING(10001, "Device token was missing and is required to complete this action."),
    UNRECOGNIZED_REMOTE_NOTIFICATION(10002, "Remote notification isn't from PingOne."),
    SERVER_ERROR(10003, "There was a server error."),
    NO_CONNECTIVITY(10004, "There was a problem with the network."),
    PAIRING_KEY(10005, "There was a problem with the pairing key."),
    BUNDLE_ID(10006, "There was a problem with the application ID."),
    PAIRING_KEY_DATA_CENTER_MISMATCH(10007, "Device may be paired in one regional data center only, and is already paired in another regional data center."),
    DEVICE_IS_NOT_PAIRED(10008, "Device is not paired."),
    PUSH_CONFIRMATION_TIMEOUT(10009, "Client confirmation delay responding to push notification, resulted in timeout."),
    PASSCODE_NOT_VERIFIED(10010, "Client failed to verify due to invalid one time passcode sent to the server."),
    AUTHENTICATION_CODE_INVALID(10011, "Authentication code is not valid."),
    FAILED_POLICY_REQUIREMENTS(10012, "Mobile device does not comply with policy requirements."),
    PAIRING_ALREADY_RUNNING(10013, "Pairing is currently in progress - you cannot make another API call until it is completed"),
    MIGRATION_ALREADY_RUNNING(10014, "Migration is currently in progress - you cannot make another API call until it is completed"),
    MIGRATION_NOT_NEEDED(10015, "The device does not have to be migrated because it is already paired."),
    TEST_REMOTE_NOTIFICATION_ALREADY_RUNNING(10016, "Test remote notification is currently in progress - you cannot make another API call until it is completed"),
    TRUST_FAILED(10017, "The client failed to establish trust with the server."),
    CONFIGURE_ERROR(10018, "The SDK was not configured. Make sure to run the configure(PingOneGeo) method first."),
    CANNOT_UPDATE_GEO(10019, "The device is already trusted with a certain geo and cannot set a new one using configure(PingOneGeo). If needed to change the geo, the device should be reset by calling the removePingOneLocalData() method."),
    AUTH_CANCEL(10020, "The authentication was canceled, approval or denial is not possible.");
    
    /**
     * Built once from values(), so getEntries returns the same list on every call, while values()
     * returns a fresh array each time.
     */
    private static final EnumEntries<PingOneSDKErrorType> ENTRIES = EnumEntriesKt.enumEntries(values());
    private final int errorCode;
    private final String errorMessage;

    /**
     * Code and message are fixed per constant at class load and cannot change afterwards.
     */
    PingOneSDKErrorType(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public static EnumEntries<PingOneSDKErrorType> getEntries() {
        return ENTRIES;
    }

    public final int getErrorCode() {
        return this.errorCode;
    }

    public final String getErrorMessage() {
        return this.errorMessage;
    }
}
