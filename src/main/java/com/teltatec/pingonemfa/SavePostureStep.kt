/*
 * For a paired session, turns the stored data-center code into a region and sets it as both the
 * current and the first region. If an spk value also exists, it builds a RegionData from that
 * value, the pending timestamp and the device registration id. It stores this under the region and
 * marks the region as pending, last stored and trusted. The owner always moves to state 3
 * afterwards.
 */
package com.teltatec.pingonemfa

import kotlin.jvm.internal.Lambda

class SavePostureStep(val owner: LogFileManager) : Lambda<Unit>(0), Function0<Unit> {
    override fun invoke() {
        val context = owner.context
        val holder = DataManager.SessionConfigKey

        // An unpaired session skips everything here and goes straight to state 3.
        if (holder.get(context).isPaired) {

            val lastKnownDataCenter: String? = holder.get(context).lastKnownDataCenter
            var firstRegion: Region? = null
            if (lastKnownDataCenter != null) {
                // Stored data-center code to region; unknown codes fall back to North America
                firstRegion = when (lastKnownDataCenter) {
                    "01" -> Region.NORTH_AMERICA
                    "02" -> Region.EUROPE
                    "03" -> Region.AUSTRALIA
                    "04" -> Region.CANADA
                    "05" -> Region.SINGAPORE
                    else -> Region.NORTH_AMERICA
                }
                // For example, "04" gives CANADA, while an unknown code such as "99" gives
                // NORTH_AMERICA.
                holder.get(context).setRegion(firstRegion)
                holder.get(context).setFirstRegion(firstRegion)
            }

            val spkValue: String? = holder.get(context).spkValue
            if (spkValue != null) {
                val regionData = RegionData(holder.get(context).spkValue, null, null)
                regionData.savedPostureTimestamp = holder.get(context).pendingTimestamp
                regionData.metadataHash = holder.get(context).deviceRegistrationId
                regionData.isRegionActive = true
                val region = firstRegion
                // Without a data-center code, firstRegion stays null, so the RegionData built
                // above is dropped and nothing is marked trusted.
                if (region != null) {
                    holder.get(context).updateRegionData(region, regionData)
                    holder.get(context).pendingRegion = region
                    holder.get(context).storeLastRegion(holder.get(context).context, region)
                    holder.get(context).setTrusted(true)
                }
            }
        }
        owner.state = 3
    }
}
