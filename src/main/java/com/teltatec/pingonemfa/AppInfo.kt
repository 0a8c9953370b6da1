/*
 * Collects the app's package name, display label and version name once, at construction, and turns
 * parentheses in the label and version into spaces.
 */
package com.teltatec.pingonemfa

import android.content.Context
import android.content.pm.PackageManager

/**
 * Application information model.
 */
internal class AppInfo(context: Context) {
    val bundleId = getAppBundleId(context)
    val name = getApplicationName(context)
    val version = getAppVersion(context)

    /**
     * Application bundle ID
     */
    private fun getAppBundleId(context: Context): String {
        return context.applicationInfo.packageName
    }

    /**
     * Application version name with brackets replaced by spaces.
     */
    @Suppress("DEPRECATION")
    private fun getAppVersion(context: Context): String {
        return try {
            // Flags 0 asks for no extra package details. A null versionName falls through to "NA",
            // and a present one returns at once, so "1.2 (34)" becomes "1.2  34 ".
            context.packageManager.getPackageInfo(context.packageName, 0)?.versionName?.let {
                return it.replace("(", " ").replace(")", " ")
            }

            "NA"
        } catch (error: PackageManager.NameNotFoundException) {
            error.printStackTrace()
            "NA"
        }
    }

    /**
     * Application's name
     */
    private fun getApplicationName(context: Context): String {
        val applicationInfo = context.applicationInfo
        val stringId = applicationInfo.labelRes

        // A label resource id of 0 means there is no string resource, so the raw label is used
        // instead of a localized lookup.
        return (if (stringId == 0) applicationInfo.nonLocalizedLabel.toString() else context.getString(
            stringId
        )).replace("(", " ").replace(")", " ")
    }
}
