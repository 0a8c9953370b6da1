package com.teltatec.pingonemfa

import org.slf4j.Logger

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

/**
 * The senders of the dynamic geos the device knows, one per geo name. The start-up initializer
 * fills it from the stored geos; RequestDispatcher adds a sender when it first meets a geo.
 */
internal object DynamicGeoRegistry {
    val lazyLogger: Lazy<Logger> = lazy(HolderLoggerProvider.instance)
    val logger: Logger
        get() = lazyLogger.value

    var dynamicGeoSenders: MutableSet<DynamicGeoRegion> = HashSet()

    /** The sender of the dynamic geo with this name, or null when there is none. */
    @Synchronized
    fun getDynamicGeo(geoCode: String): DynamicGeoRegion? =
        dynamicGeoSenders.firstOrNull { it.dynamicGeo.name == geoCode }

    /** Drops the sender of a geo whose pairing failed. */
    @Synchronized
    fun markFailed(geoCode: String) {
        logger.info("flow=[ROOT] message=\"removing dynamic communication manager for {} dynamic geo\"", geoCode)
        dynamicGeoSenders.removeIf { it.dynamicGeo.name == geoCode }
    }
}
