package com.teltatec.pingidsdkv2.migration;

/**
 * Outcome of moving v1 (PingID SDK) data to this SDK.
 */
public enum MigrationStatus {
    DONE,
    NOT_NEEDED,
    FAILED,
    TEMPORARILY_FAILED,
    IN_PROGRESS
}
