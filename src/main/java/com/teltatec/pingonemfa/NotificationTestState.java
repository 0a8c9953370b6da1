package com.teltatec.pingonemfa;

import com.teltatec.pingidsdkv2.NotificationTest;
import com.teltatec.pingidsdkv2.PingOne;

/**
 * Process-wide mutable state shared by all callers; enabled starts false.
 */
public abstract class NotificationTestState {
    public static boolean enabled = false;
    public static PingOne.PingOneTestRemoteNotificationCallback testCallback;
    public static NotificationTest[] testNotifications;
}
