package com.teltatec.pingonemfa

import android.content.Context
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Object responsible for checking and validating attestations (verifications) for regions
 */
internal object AttestationChecker {

  internal val logger: Logger = LoggerFactory.getLogger(AttestationChecker::class.java)

  /**
   * Checks whether Google Play Integrity attestation (i.e. device posture cache) is expired for
   * provided [geoCode] or for all added regions in case [geoCode] was not provided.
   *
   * @param geoCode Code of target region/geo. Can be null
   *
   * @return Boolean value indicating whether attestation is expired
   */
  internal fun isPostureCacheExpired(context: Context, geoCode: String?): Boolean {
    val settingsHolder = DataManager.SessionConfigKey.get(context)

    val cloudProjectNumber = settingsHolder.cloudProjectNumber
    // The try is an expression: true when toLong throws. For example "123" is valid, "12ab" is
    // invalid, and blank is rejected before parsing.
    if (cloudProjectNumber == null || cloudProjectNumber.isBlank() || try {
        cloudProjectNumber.toLong()
        false
      } catch (e: NumberFormatException) {
        true
      }
    ) {
      logger.info(
        "flow=[CHECK_ATTESTATION] " +
          "message=\"playIntegrity api cloud project number is not set or invalid\"",
      )
      // google cloud project number isn't set
      // or it's invalid
      return false
    }

    // check multi region request
    if (geoCode == null) {
      logger.info(
        "flow=[CHECK_ATTESTATION] " +
          "message=\"check attestation preconditions for multi region request\"",
      )
      val regionDataCache = settingsHolder.getRegionsCopy()
      val currentTime = System.currentTimeMillis()

      // check posture cache of regions
      for (region in regionDataCache.keys) {
        // savedPostureTimestamp is compared to the current epoch millis as an expiry time; a
        // missing entry becomes 0 and so counts as expired. A single expired region makes the
        // whole result true.
        val expireTime = regionDataCache[region]?.savedPostureTimestamp ?: 0
        if (expireTime <= currentTime) {
          logger.info(
            "flow=[CHECK_ATTESTATION] " +
              "message=\"server cache is expired or null for region {}\"",
            region.name,
          )
          return true
        }
      }
      // check posture cache of dynamic geos
      val currentDynamicGeos = settingsHolder.getDynamicGeos().toList()
      for ((geo, dynamicGeoData) in currentDynamicGeos) {
        val expireTime = dynamicGeoData?.savedPostureTimestamp ?: 0
        if (expireTime <= currentTime) {
          logger.info(
            "flow=[CHECK_ATTESTATION] " +
              "message=\"server cache is expired or null for dynamic geo {}\"",
            geo.name,
          )
          return true
        }
      }
    } else { // single region request
      logger.info(
        "flow=[CHECK_ATTESTATION] " +
          "message=\"check attestation preconditions for single region request\"",
      )
      if (!RegionUtils.isKnownRegion(geoCode)) {
        // its a dynamic geo
        val currentDynamicGeos = settingsHolder.getDynamicGeos().toList()
        // Only the first dynamic geo with a matching name is checked; if there is no match the
        // expiry falls back to 0, meaning expired.
        val dynamicGeoDataPair = currentDynamicGeos.firstOrNull() { (dynamicGeo, _) ->
          dynamicGeo.name == geoCode
        }
        val expireTime = dynamicGeoDataPair?.let {
          val (_, dynamicGeoData) = it
          dynamicGeoData?.savedPostureTimestamp
        } ?: 0
        if (expireTime <= System.currentTimeMillis()) {
          logger.info(
            "flow=[CHECK_ATTESTATION] message=\"server cache is expired or null for requested " +
              "dynamic geo {}\"",
            geoCode,
          )
          return true
        }
      } else {
        val geo: Region? = RegionUtils.regionFromCode(geoCode)
        val regionDataCache = settingsHolder.getRegionsCopy()
        // A code that maps to no Region, or a region without cached data, also yields 0 and is
        // treated as expired.
        val expireTime: Long = geo?.let { regionDataCache[geo]?.savedPostureTimestamp } ?: 0
        if (expireTime <= System.currentTimeMillis()) {
          logger.info(
            "flow=[CHECK_ATTESTATION] " +
              "message=\"server cache is expired or null for requested region {}\"",
            geoCode,
          )
          return true
        }
      }
    }

    logger.info("flow=[CHECK_ATTESTATION] message=\"server cache is valid\"")
    return false
  }
}
