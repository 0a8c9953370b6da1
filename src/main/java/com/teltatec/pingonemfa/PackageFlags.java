/*
 * Builds PackageInfoFlags that request signing certificates for PackageManager lookups.
 * PackageInfoFlags requires Android API 33 or later.
 */
package com.teltatec.pingonemfa;

import android.content.pm.PackageManager;

public final class PackageFlags {

    public static PackageManager.PackageInfoFlags packageInfoFlags() {
        return PackageManager.PackageInfoFlags.of(PackageManager.GET_SIGNING_CERTIFICATES);
    }

    public static void doNothing() {
    }

}
