package com.teltatec.pingonemfa;

import com.teltatec.pingidsdkv2.NotificationTest;
import com.teltatec.pingidsdkv2.PingOne;

/**
 * Process-wide mutable state shared by all callers; running starts false.
 */
public abstract class NotificationTestState {
    public static boolean running = false;
    public static PingOne.PingOneTestRemoteNotificationCallback testCallback;
    public static NotificationTest[] testNotifications;
}
