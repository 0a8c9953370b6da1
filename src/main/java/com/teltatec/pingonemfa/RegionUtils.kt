/*
 * Maps between two-letter region codes, the Region enum and per-region request senders, and reads
 * a region field out of a dot-separated token.
 */
package com.teltatec.pingonemfa

import android.util.Base64
import com.google.gson.Gson
import com.google.gson.JsonObject

internal object RegionUtils {
    private const val VALUE_REGIONS_AUSTRALIA = "AU"
    private const val VALUE_REGIONS_EUROPE = "EU"
    private const val VALUE_REGIONS_CANADA = "CA"
    private const val VALUE_REGIONS_NORTH_AMERICA = "NA"
    private const val VALUE_REGIONS_SINGAPORE = "SG"

    /**
     * Takes the second dot-separated segment, decodes it as URL-safe Base64 and reads the region
     * string from the JSON. It expects at least two segments and a region field, and throws
     * instead of returning a default.
     */
    fun regionFromToken(encodedRemoteMessage: String): String {
        val parts = encodedRemoteMessage.split('.')
        val decoded = String(Base64.decode(parts[1], Base64.URL_SAFE))
        return Gson().fromJson(decoded, JsonObject::class.java).get("region").asString
    }

    /**
     * Codes match case-sensitively, so any other value, such as "us", yields null.
     */
    fun regionFromCode(serverEnumValue: String) : Region? {
        when (serverEnumValue) {
            VALUE_REGIONS_AUSTRALIA -> {
                return Region.AUSTRALIA
            }
            VALUE_REGIONS_EUROPE -> {
                return Region.EUROPE
            }
            VALUE_REGIONS_CANADA -> {
                return Region.CANADA
            }
            VALUE_REGIONS_NORTH_AMERICA -> {
                return Region.NORTH_AMERICA
            }
            VALUE_REGIONS_SINGAPORE -> {
                return Region.SINGAPORE
            }
        }
        return null
    }

    /**
     * Matches by name against RegionConfig.regions, separately from the code table above.
     */
    fun isKnownRegion(regionName: String): Boolean {
        return RegionConfig.regions.any {
            it.name == regionName
        }
    }

    /**
     * The when over Region is exhaustive, so a new enum value stops compilation here and in
     * getRegionCode until both are extended.
     */
    fun getRegionHandler(region: Region) : BaseRequestSender {
        return when(region) {
            Region.NORTH_AMERICA -> NorthAmericaRequestSender.instance
            Region.EUROPE -> EuropeRequestSender.instance
            Region.CANADA -> CanadaRequestSender.instance
            Region.AUSTRALIA -> AustraliaRequestSender.instance
            Region.SINGAPORE -> SingaporeRequestSender.instance
        }
    }

    fun getRegionCode(region: Region) : String {
        return when(region) {
            Region.NORTH_AMERICA -> VALUE_REGIONS_NORTH_AMERICA
            Region.EUROPE -> VALUE_REGIONS_EUROPE
            Region.CANADA -> VALUE_REGIONS_CANADA
            Region.AUSTRALIA -> VALUE_REGIONS_AUSTRALIA
            Region.SINGAPORE -> VALUE_REGIONS_SINGAPORE
        }
    }
}
