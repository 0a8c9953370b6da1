/*
 * Works out the session's pending region, then records that region's geo code. If no region is
 * pending, it first tries to restore one from the last stored region name. The owner moves to
 * state 4 whether or not a region was found.
 */
package com.teltatec.pingonemfa

import kotlin.jvm.internal.Lambda

class RegionCodeStep(val owner: LogFileManager) : Lambda<Unit>(0), Function0<Unit> {
    override fun invoke() {
        val context = owner.context
        val holder = DataManager.SessionConfigKey

        if (holder.get(context).pendingRegion == null) {
            val lastStoredRegionName =
                holder.get(context).readPreference(holder.get(context).context, holder.get(context).lastRegionKey)
            if (lastStoredRegionName != null) {
                var lastRegion: Region? = null
                try {
                    // valueOf throws for a name that matches no Region constant. The exception is
                    // ignored, so the pending region is set to null.
                    lastRegion = Region.valueOf(lastStoredRegionName)
                } catch (ignored: IllegalArgumentException) {
                }

                holder.get(context).pendingRegion = lastRegion
            }
        }

        val region = holder.get(context).pendingRegion

        if (region != null) {
            // For example, EUROPE gives "EU" and SINGAPORE gives "SG".
            val geoCode: String = when (region) {
                Region.NORTH_AMERICA -> "NA"
                Region.EUROPE -> "EU"
                Region.CANADA -> "CA"
                Region.AUSTRALIA -> "AU"
                Region.SINGAPORE -> "SG"
            }
            holder.get(context).setLastGeo(geoCode)
        }
        // This runs even when no region could be found and no geo code was set.
        owner.state = 4
    }
}
