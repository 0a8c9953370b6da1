package com.teltatec.pingidsdkv2.types;

/**
 * One passcode with the window it is valid in. Times are read in seconds; expiresAt is given in
 * milliseconds, and the window starts timeWindowSize seconds before it ends.
 */
public class OneTimePasscodeInfo {
    private final String passcode;
    private final long expiresAt;
    private final int timeWindowSize;

    public OneTimePasscodeInfo(String passcode, long expiresAt, int timeWindowSize) {
        this.passcode = passcode;
        this.expiresAt = expiresAt;
        this.timeWindowSize = timeWindowSize;
    }

    public String getPasscode() {
        return passcode;
    }

    public double getValidUntil() {
        return expiresAt / 1000.0;
    }

    public double getValidFrom() {
        return getValidUntil() - timeWindowSize;
    }

    public int getTimeWindowSize() {
        return timeWindowSize;
    }
}
