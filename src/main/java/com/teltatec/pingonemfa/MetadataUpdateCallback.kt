/*
 * Finishes a metadata update. For each region code the server returns, it writes the updater's
 * hash into that region's stored data, then reports success or the first error to the caller.
 */
package com.teltatec.pingonemfa

import com.teltatec.pingidsdkv2.PingOne
import com.teltatec.pingidsdkv2.PingOneSDKError

internal class MetadataUpdateCallback(
    private val manager: MetadataUpdater,
    private val callback: PingOne.PingOneSDKCallback
) : CallbackAdapter() {
    override fun onResult(
        messages: java.util.ArrayList<*>,
        errors: Array<PingOneSDKError>
    ) {
        // Both lists are read fresh from DataManager here instead of reusing the lists the updater
        // read when it was built.
        val staticRegionsCopy = DataManager.SessionConfigKey.get(MetadataUpdater.getContext(manager)).getRegionsCopy()
        val dynamicRegions = DataManager.SessionConfigKey.get(MetadataUpdater.getContext(manager)).getDynamicGeos()

        for (message in messages) {
            val pair = message as Pair<String, String>
            val geoCode = pair.first
            // Codes that RegionUtils recognises update the static region map; any other code is
            // treated as a dynamic geo name.
            if (RegionUtils.isKnownRegion(geoCode)) {
                MetadataUpdater.applyStaticRegion(manager, geoCode, staticRegionsCopy)
            } else {
                MetadataUpdater.applyDynamicRegion(manager, geoCode, dynamicRegions)
            }
        }

        if (errors.isEmpty()) {
            MetadataUpdater.getLogger(manager).info("flow=[UPDATE_METADATA] message=\"metadata updated successfully for all regions\"")
            callback.onComplete(null)
        } else {
            // Each message is applied before this point even when errors exist; with two errors
            // this logs "failed for 2 regions" and passes only errors[0].
            MetadataUpdater.getLogger(manager).error("flow=[UPDATE_METADATA] message=\"metadata update failed for ${errors.size} regions\"")
            callback.onComplete(errors[0])
        }
    }
}
