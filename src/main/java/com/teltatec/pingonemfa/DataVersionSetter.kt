package com.teltatec.pingonemfa

import android.content.Context

/**
 * Stores the current data version through the preferences manager.
 */
internal class DataVersionSetter(private val holder : LogFileManager) : () -> Unit {
    override fun invoke() {
        val preferencesManager: PreferencesManager = PreferencesManager.getInstance()
        val context: Context = holder.context
        preferencesManager.putString(context, "data_version", 4.toString())
    }
}
