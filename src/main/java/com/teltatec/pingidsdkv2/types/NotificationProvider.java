package com.teltatec.pingidsdkv2.types;

/**
 * The push service that delivered the device token; stored by name under "notification_provider".
 */
public enum NotificationProvider {
    FCM,
    HMS
}
