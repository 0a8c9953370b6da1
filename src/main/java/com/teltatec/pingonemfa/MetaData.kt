/*
 * Collects device, OS, app, permission and locale details when constructed, and serializes them to
 * JSON with Gson.
 */
package com.teltatec.pingonemfa

import android.content.Context
import android.os.Build
import java.util.Locale

/**
 * Transient keeps Gson from serializing the context, which only feeds the app and permission
 * snapshots.
 */
internal data class MetaData(@Transient val context: Context) {
    fun toJsonString(): String {
        return com.google.gson.Gson().toJson(this@MetaData)
    }

    var name: String? = null

    val os: OsInfo = OsInfo()

    val model: MobileModelData = MobileModelData()

    val application =  AppInfo(context)

    val permissions = PermissionsSnapshot(context)

    val manufacturer: String = Build.MANUFACTURER

    val apiVersion = "2.0"

    val lockEnabled = true

    val sdkVersion: String = "2.1.1(9240)"

    val locale: String = Locale.getDefault().toLanguageTag()

}
