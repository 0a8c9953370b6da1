package com.teltatec.pingonemfa

/**
 * Public key and JWT data stored for a region
 */
data class RegionData(
    val regionPublicKey: String?,
    var regionJwt: String?,
    var regionJwtJti: String?
) {
    /**
     * Properties declared in the body are outside data-class equals, hashCode and copy.
     */
    var metadataHash: String? = null

    var savedPostureTimestamp: Long? = null
    var isRegionActive: Boolean

    /**
     * Every new instance starts inactive, including copies.
     */
    init {
        isRegionActive = false
    }
}
