package com.teltatec.pingonemfa

import android.os.Build

/**
 * The operating system part of the device metadata sent to the server.
 */
internal class OsInfo {
    val name: String = "Android"
    val version: String = Build.VERSION.RELEASE
}
