/*
 * Captures, at construction, the camera, location and notification permission statuses, the
 * data-saver status and the allow-notifications preference, and exposes them under JSON keys for
 * serialization. All fields are final, so a snapshot never reflects later changes; a new instance
 * must be built to see current values.
 */
package com.teltatec.pingonemfa;

import com.google.gson.annotations.SerializedName;

import android.content.Context;

public final class PermissionsSnapshot {
    @SerializedName("camera")
    private final String cameraPermission;

    @SerializedName("location")
    private final String locationPermission;

    @SerializedName("notification")
    private final String notificationPermission;

    @SerializedName("background")
    private final String backgroundDataPermission;

    @SerializedName("allowPushNotification")
    private final boolean allowPushNotification;

    public PermissionsSnapshot(Context context) {
        this.cameraPermission = DeviceInfoUtil.getCameraPermissionStatus(context);
        this.locationPermission = DeviceInfoUtil.getLocationPermissionStatus(context);
        this.notificationPermission = DeviceInfoUtil.getNotificationPermissionStatus(context);
        // The JSON key background carries the data-saver status from DeviceInfoUtil, not a
        // separate permission check.
        this.backgroundDataPermission = DeviceInfoUtil.getDataSaverStatus(context);
        this.allowPushNotification = PreferencesManager.getInstance().getAllowNotifications(context);
    }

    public String getBackgroundDataPermission() {
        return this.backgroundDataPermission;
    }

    public String getCameraPermission() {
        return this.cameraPermission;
    }

    public String getLocationPermission() {
        return this.locationPermission;
    }

    public String getNotificationPermission() {
        return this.notificationPermission;
    }

    public boolean isAllowPushNotification() {
        return this.allowPushNotification;
    }
}
