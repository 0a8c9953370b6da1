/*
 * Loads the known geos once at construction from session config; the logger is created on first
 * use.
 */
package com.teltatec.pingonemfa

import android.content.Context
import org.slf4j.Logger

class KnownGeos(val context: Context) {
    val logger: Logger by lazy(KnownGeosLoggerProvider(this))
    val geos: ArrayList<GeoInfo>


    init {
        geos = DataManager.SessionConfigKey.get(context).getKnownGeos()
    }

}
