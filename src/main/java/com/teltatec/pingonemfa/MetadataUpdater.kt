/*
 * Decides whether the server must be told of a metadata change and, once it has been told, stamps
 * the hash on the affected regions. updateMetadata checks region lists read when the updater is
 * built. If an update is needed, it sends a MetadataUpdateRequest whose MetadataUpdateCallback
 * calls back through the companion helpers to reach the private update methods and logger.
 */
package com.teltatec.pingonemfa

import android.content.Context
import com.teltatec.pingidsdkv2.PingOne
import org.slf4j.Logger
import java.util.EnumMap

internal class MetadataUpdater(
    private val context: Context,
    val metaDataHashCurrent: String
) {
    private val logger: Lazy<Logger> = lazy(MetadataLoggerProvider(this))
    /**
     * Both region lists are read once, at construction, and updateMetadata checks only these.
     */
    private val staticRegionStates = DataManager.SessionConfigKey.get(context)
        .getRegionsCopy()
    private val dynamicRegions = DataManager.SessionConfigKey.get(context)
        .getDynamicGeos()

    fun updateMetadata(metaDataHashCurrent: String, callback: PingOne.PingOneSDKCallback) {
        // regions are compared against the hash this updater was created with
        val isStaticRegionUpdateRequired =
            staticRegionStates.any { (_, data) ->
                data.metadataHash != this.metaDataHashCurrent && data.isRegionActive
            }
        // Only active regions count: an active static region holding "h1", checked against "h2",
        // makes an update required. A dynamic geo without RegionData never counts, because null ==
        // true is false.
        val isGeoUpdateRequired =
            dynamicRegions.any { pair ->
                pair.second?.metadataHash != this.metaDataHashCurrent && pair.second?.isRegionActive == true
            }
        // If nothing is stale, the caller gets null at once and no request is sent.
        if (!isStaticRegionUpdateRequired && !isGeoUpdateRequired) {
            logger.value.info("flow=[UPDATE_METADATA] message=\"not required, all paired regions are up to date\"")
            callback.onComplete(null)
            return
        }
        logger.value.info("flow=[UPDATE_METADATA] message=\"metadata has been changed, notify the server\"")
        val request = MetadataUpdateRequest(context, metaDataHashCurrent)
        RequestDispatcher.getInstance(context).sendRequest(request, MetadataUpdateCallback(this, callback))
    }

    private fun updateDynamicRegion(
        geoName: String,
        dynamicRegions: ArrayList<Pair<GeoInfo, RegionData?>>
    ) {
        // Takes the first entry whose GeoInfo name matches; with no match, nothing is logged or
        // saved. A matched entry is saved even when its RegionData is null, and then no hash is
        // written.
        val geo = dynamicRegions.find { (entry, _) -> entry.name == geoName }
        geo?.let {
            logger.value.info("flow=[UPDATE_METADATA] message=\"metadata updated for dynamic geo: $geoName\"")
            // update region data object
            it.second?.metadataHash = metaDataHashCurrent
            // save
            DataManager.SessionConfigKey.get(context).updateDynamicGeo(it)
        }
    }

    private fun updateStaticRegion(geoName: String, staticRegions: EnumMap<Region, RegionData>) {
        // Codes that regionFromCode can't map, and regions absent from the given map, are skipped
        // without a log line.
        RegionUtils.regionFromCode(geoName)?.let { region ->
            logger.value.info("flow=[UPDATE_METADATA] message=\"metadata updated for static geo: $geoName\"")
            // read object for this region
            val regionData = staticRegions[region]
            // update it
            regionData?.let {
                it.metadataHash = metaDataHashCurrent
                // store it
                DataManager.SessionConfigKey.get(context)
                    .updateRegionData(region, regionData)
            }
        }
    }

    /**
     * These helpers let MetadataUpdateCallback reach the private context, logger and update
     * methods.
     */
    companion object {
        fun getContext(updater: MetadataUpdater): Context {
            return updater.context
        }

        fun getLogger(updater: MetadataUpdater): Logger {
            return updater.logger.value
        }

        fun applyDynamicRegion(updater: MetadataUpdater, geoName: String, dynamicRegions: ArrayList<Pair<GeoInfo, RegionData?>>) {
            updater.updateDynamicRegion(geoName, dynamicRegions)
        }

        fun applyStaticRegion(updater: MetadataUpdater, geoName: String, staticRegions: EnumMap<Region, RegionData>) {
            updater.updateStaticRegion(geoName, staticRegions)
        }

    }
}
