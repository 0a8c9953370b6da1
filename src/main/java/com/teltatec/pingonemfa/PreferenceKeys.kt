package com.teltatec.pingonemfa

import android.content.Context

object PreferenceKeys {
    /** Hands on DataManager's own singleton, so every holder shares one settings store. */
    @JvmField
    val sessionConfig: (Context) -> DataManager = { DataManager.SessionConfigKey.get(it) }
}
