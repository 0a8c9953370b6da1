/*
 * Parses a posture response and saves its expiration time into the session config entry for a geo
 * code, which is either a dynamic geo or a known region.
 */
package com.teltatec.pingonemfa

import android.content.Context
import org.slf4j.Logger
import org.slf4j.LoggerFactory

internal class PostureCacheStore {
    private val logger: Logger by lazy {
        LoggerFactory.getLogger(javaClass)
    }

    fun storeServerCache(
        context: Context,
        geoCode: String,
        response: String) {
        val postureCache = com.google.gson.Gson().fromJson(response, DevicePostureResponse::class.java)
        logger.info("flow=[CHECK_ATTESTATION] message=\"storing server cache for geoCode=$geoCode\"")
        // Codes that are not known regions belong to dynamic geos
        if (!RegionUtils.isKnownRegion(geoCode)) {
            // Matches by geo name; if none matches, nothing is stored, while a matched geo with
            // null data is still passed to updateDynamicGeo unchanged.
            val geo = (DataManager.SessionConfigKey.get(context).getDynamicGeos()
                .firstOrNull { it.first.name == geoCode })
            if (geo != null) {
                geo.second?.savedPostureTimestamp = postureCache.postureExpirationTime
                DataManager.SessionConfigKey.get(context).updateDynamicGeo(geo)
            }
        } else {
            val region = RegionUtils.regionFromCode(geoCode)
            // The entry is written back through updateRegionData; if the region has no entry,
            // nothing is stored.
            val regionData = DataManager.SessionConfigKey.get(context).getRegionsCopy()[region]
            regionData?.also {
                it.savedPostureTimestamp = postureCache.postureExpirationTime
                DataManager.SessionConfigKey.get(context).updateRegionData(region!!, it)
            }
        }
    }
}
