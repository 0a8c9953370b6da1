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
        // Parsed before branching, so both known regions and dynamic geos store the same
        // expiration time.
        val postureCache = z8.i_2().b(DevicePostureResponse::class.java, response)
        logger.info("flow=[CHECK_ATTESTATION] message=\"storing server cache for geoCode=$geoCode\"")
        // Codes that are not known regions belong to dynamic geos
        if (!RegionUtils.isKnownRegion(geoCode)) {
            val geo = (DataManager.SessionConfigKey.get(context).getDynamicGeos()
                .firstOrNull { it.first.getName() == geoCode })
            // An unknown code with no matching dynamic geo is dropped without error.
            if (geo != null) {
                geo.second.setSavedPostureTimestamp(postureCache.postureExpirationTime)
                DataManager.SessionConfigKey.get(context).updateDynamicGeo(geo)
            }
        } else {
            val region = RegionUtils.regionFromCode(geoCode)
            val regionData = DataManager.SessionConfigKey.get(context).getRegionsCopy()[region]
            // A known region with no saved data is skipped; no entry is created.
            regionData?.also {
                it.setSavedPostureTimestamp(postureCache.postureExpirationTime)
                // Reaching here means a region entry was found, so region is taken as non-null.
                DataManager.SessionConfigKey.get(context).updateRegionData(region!!, it)
            }
        }
    }
}
