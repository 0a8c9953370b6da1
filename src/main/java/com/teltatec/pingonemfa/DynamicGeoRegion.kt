package com.teltatec.pingonemfa

/**
 * Targets a dynamic geo: region and environment are null, and only customRegion carries the
 * destination.
 */
internal class DynamicGeoRegion(val dynamicGeo: GeoInfo) : BaseRequestSender() {
    override fun getRegion(): Region? = null
    override fun getEnvironment(): RegionConfig? = null
    override fun getCustomRegion(): GeoInfo = dynamicGeo

    /**
     * Equality uses the geo name only, and the exact-class check means subclasses never compare
     * equal. hashCode uses the same name to keep the contract.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (null == other || DynamicGeoRegion::class.java != other.javaClass) {
            return false
        }
        val body = other as DynamicGeoRegion
        return dynamicGeo.name == body.dynamicGeo.name
    }

    override fun hashCode(): Int {
        return dynamicGeo.name.hashCode()
    }
}
