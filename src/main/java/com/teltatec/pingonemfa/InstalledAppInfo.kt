package com.teltatec.pingonemfa

/**
 * The installed application a pairing reply names; its id is stored as the installed app id.
 */
data class InstalledAppInfo(
    val id: String? = null
)
