/*
 * Process-wide static booleans, all false at start, that other code reads and writes directly.
 */
package com.teltatec.pingonemfa;

public abstract class FeatureFlags {
    public static boolean isMigrationRunning = false;
    public static boolean isPairingRunning = false;
    public static boolean isTrustRunning = false;
    public static boolean isSendLogsRunning = false;
    public static boolean isTestNotificationRunning = false;
}
