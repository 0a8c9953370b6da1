package com.teltatec.pingonemfa

/**
 * Predicate which keeps regions that are inactive or have no saved posture timestamp
 * at or after the given timestamp
 * @param timestamp target posture timestamp
 */
class PostureTimestampFilter(private val timestamp: Long) : (Pair<GeoInfo, RegionData>) -> Boolean {
    /**
     * With timestamp 100, an active region saved at 150 is dropped. A region saved at 50, with no
     * saved value, or inactive is kept.
     */
    override operator fun invoke(dataPair: Pair<GeoInfo, RegionData>): Boolean =
            !(dataPair.second.isRegionActive &&
                    dataPair.second.savedPostureTimestamp?.let { timestamp <= it.toLong() } == true)
}
