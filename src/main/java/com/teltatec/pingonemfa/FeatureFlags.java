package com.teltatec.pingonemfa;

/**
 * Global mutable switches shared by the whole process; every flag starts out false.
 */
public abstract class FeatureFlags {
    public static boolean isProduction = false;
    public static boolean isTest = false;
    public static boolean isDebug = false;
    public static boolean isTracking = false;
    public static boolean isAnalytics = false;
}
