/*
 * Keeps the stored data version as state and offers static helpers to find and delete the SDK's
 * log files.
 */
package com.teltatec.pingonemfa

import android.content.Context
import java.io.File
import java.util.Locale

class LogFileManager (
    val context: Context
){
    var state : Int

    init {
        state = PreferencesManager.getInstance().getDataVersion(context)
    }

    companion object {

        fun clearLogFiles(context: Context) {
            // listFiles yields null when the directory can't be read, and only then does the elvis
            // return early and keep the logging keys. An empty match still clears them.
            context.filesDir.listFiles { file, name -> isLogFile(file, name) }?.forEach {
                it.delete()
            } ?: return
            PreferencesManager.getInstance().removeLoggingKeys(context)
        }

        /**
         * For example, "PingOne_1.LOG" lowercases to "pingone_1.log" and matches, while
         * "pingone.txt" does not.
         */
        @JvmStatic
        fun isLogFile(file: File?, name: String): Boolean {
            return (name.lowercase(Locale.getDefault()).contains("pingone") || name.lowercase(
                Locale.getDefault()
            ).contains("pingidsdk")
                    ) && name.lowercase(
                Locale.getDefault()
            ).endsWith(".log")
        }
    }
}
