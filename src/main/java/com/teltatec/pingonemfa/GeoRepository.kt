/*
 * Finds a known geo's name by prefix in the stored session config, and owns a lazy logger that
 * other handlers reuse.
 */
package com.teltatec.pingonemfa

import android.content.Context
import org.slf4j.Logger
import org.slf4j.LoggerFactory

internal class GeoRepository {
    val logger : Logger by lazy {
        LoggerFactory.getLogger(this::class.java)
    }

    companion object {
        fun getGeoName(context: Context, prefix: String): String? {
            val data = DataManager.SessionConfigKey.get(context)
            val list = data.getKnownGeos()
            // The first match wins, and the result is null when no prefix matches.
            val item = list.firstOrNull { it.prefix == prefix }
            return item?.name
        }
    }
}
