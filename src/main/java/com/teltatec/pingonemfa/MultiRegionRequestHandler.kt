/*
 * Sends one request to every stored static region and dynamic geo that the request type qualifies,
 * blocks on a latch until all of them have answered, then passes the collected responses and
 * errors to one callback. executeRequest selects the targets per request type and stores them in
 * two instance fields. The response handlers look each target's data up in those same fields, then
 * update the UT JWT, global id, region JWT, jti and posture time, and persist the results through
 * the DataManager session settings. Because of this shared state, the handlers must run after
 * executeRequest has set the fields for the current call.
 */
package com.teltatec.pingonemfa

import android.content.Context
import com.teltatec.pingidsdkv2.PingOneSDKError
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import java.util.ArrayList
import java.util.EnumMap
import java.util.concurrent.CountDownLatch

class MultiRegionRequestHandler(applicationContext: Context) {

    private val context = applicationContext

    val logger: Logger = LoggerFactory.getLogger(MultiRegionRequestHandler::class.java)

    /**
     * Written by each executeRequest and read by the response handlers. Calling a handler before
     * any executeRequest throws UninitializedPropertyAccessException, and a new executeRequest
     * replaces what earlier handlers see.
     */
    private lateinit var pairedStaticRegionsDataMapCopy: EnumMap<Region, RegionData>
    private lateinit var pairedDynamicGeosDataMapCopy: ArrayList<Pair<GeoInfo, RegionData>>

    init {
        logger.debug("fow=[MULTI_REGION_REQUEST]  message=\"Regions aggregator initiated\"")
    }

    // keeps only the dynamic geos whose saved posture time has already passed
    private fun getUnexpiredDynamicGeos(): ArrayList<Pair<GeoInfo, RegionData>> {
        val settings = DataManager.SessionConfigKey.get(context)
        // A new list is built so that removeIf below leaves the list from getDynamicGeos
        // untouched; the pairs and their RegionData are still the same objects.
        val allDynamicGeos = java.util.ArrayList(settings.getDynamicGeos()) as ArrayList<Pair<GeoInfo, RegionData>>


        val currentTimeMillis = System.currentTimeMillis()

        // A geo is dropped when its saved time is at or after now, and a missing time counts as 0,
        // so that geo is kept. Example with now 5000: saved 6000 or 5000 is dropped, saved 4000 is
        // kept.
        allDynamicGeos.removeIf { pair ->
            (pair.second.savedPostureTimestamp?.toLong() ?: 0L) >= currentTimeMillis
        }
        return allDynamicGeos
    }

    // Response handlers: both save JWTs, globalId, pending logs, totp and key rotation status.
    // Dynamic geos are persisted with updateDynamicGeo, static regions with updateRegionData.

    fun handleDynamicGeoResponse(geoCode: String, request: BaseRequest, responseStr: String) {
        // Device info responses first update shared session values, then this geo's entry, then
        // either start a log upload or handle TOTP and key rotation. The order matters because the
        // pending-log branch returns early.
        if (request is DeviceInfoRequest) {
            val response = com.google.gson.Gson().fromJson(responseStr, AccountStatusResponse::class.java)

            // A new UT JWT replaces the stored one and clears the stored device and app ids.
            // BaseRequest falls back to those ids only when no UT JWT is stored, so later requests
            // identify by the JWT alone.
            if (response.getUniversalTrustJwt() != null) {
                if (DataManager.SessionConfigKey.get(context).getUtJwt() == response.getUniversalTrustJwt()) {
                    // reuse UT JWT from dynamic geo
                } else {
                    DataManager.SessionConfigKey.get(context).setUtJwt(response.getUniversalTrustJwt())
                    DataManager.SessionConfigKey.get(context).mobileDeviceId = null
                    DataManager.SessionConfigKey.get(context).installedAppId = null
                }
            }
            if (response.getGlobalId() != null) {
                if (DataManager.SessionConfigKey.get(context).globalId == response.getGlobalId()) {
                    // reuse globalId from dynamic geo
                } else {
                    DataManager.SessionConfigKey.get(context).globalId = response.getGlobalId()
                }
            }

            // The geo is looked up by name among the targets chosen by executeRequest. If it is
            // not among them, the JWT, jti and posture updates are skipped and nothing is
            // persisted.
            val geoData = pairedDynamicGeosDataMapCopy.firstOrNull { it.first.name == geoCode }
            if (response.getRegionJwt() != null) {
                geoData?.second?.regionJwt = response.getRegionJwt()
            }

            if (response.getRegionJwtJti() != null) {
                geoData?.second?.regionJwtJti = response.getRegionJwtJti()
            }

            // Setting the saved time to now marks posture as expired. The next posture request
            // keeps this geo in getUnexpiredDynamicGeos once the clock has moved past that
            // millisecond.
            if (response.getShouldInvalidatePosture()) {
                logger.info("flow=[GET_DEVICE_INFO] message=\"resetting posture cache for dynamic geo ${geoCode}\"")
                geoData?.second?.savedPostureTimestamp = System.currentTimeMillis()
            }

            if (geoData != null) {
                // For an inactive geo the in-memory data is changed but not persisted.
                if (geoData.second.isRegionActive) {
                    DataManager.SessionConfigKey.get(context).updateDynamicGeo(geoData)
                }
            }

            // A device whose log is null or has any other status does not count, and a null device
            // list means no pending logs.
            val hasPendingLogs = response.getDevices()?.any { device ->
                device.getLog()?.status.equals("pending")
            } ?: false
            if (hasPendingLogs) {
                logger.info("flow=[SEND_LOGS] message=\"sending logs for geo ${geoCode}\"")
                SendLogsManager(context).sendLogs { supportId, error -> onGeoLogsSent(geoCode, supportId, error) }
                // Returning here skips TOTP and key rotation handling for this response; the
                // upload outcome is only logged by onGeoLogsSent.
                return
            }
            if (response.getTotp() != null) {
                val totpManager = TotpManager()
                // With a non-blank secret the TOTP is parsed and then tested; a blank or null
                // secret only updates the window step size.
                if (!StringUtils.isNullOrBlank(response.getTotp()?.secret)) {
                    totpManager.parseTotp(context, response.getTotp()!!)
                    totpManager.testOtp(context)
                } else {
                    totpManager.applyWindowStepSize(context, response.getTotp()!!)
                }
            }
            // Only NOT_COMPLETED and REQUIRED reach the key handler, keyed by the geo code; any
            // other status, null included, is ignored.
            if (response.getKeyRotationStatus() == KeyRotationStatus.NOT_COMPLETED.name || response.getKeyRotationStatus() == KeyRotationStatus.REQUIRED.name) {
                val keyHandler = KeyRotationManager.helper.getInstance(context)
                keyHandler.handleRotationOrder(response.getKeyRotationStatus(), geoCode)
            }
        } else if (request is DevicePostureRequest) {
            val response = com.google.gson.Gson().fromJson(responseStr, DevicePostureResponse::class.java)

            val geoData = pairedDynamicGeosDataMapCopy.firstOrNull { it.first.name == geoCode }
            // The server's posture expiry is stored and persisted without checking isRegionActive,
            // unlike in the device info branch.
            if (geoData != null) {
                geoData.second.savedPostureTimestamp = response.postureExpirationTime
                logger.info("flow=[CHECK_ATTESTATION] message=\"storing server cache {} for dynamic geo {}\"", response.postureExpirationTime, geoCode)
                DataManager.SessionConfigKey.get(context).updateDynamicGeo(geoData)
            }
        }
    }

    /**
     * Same steps as handleDynamicGeoResponse, except that data comes from the EnumMap keyed by
     * Region and key rotation is keyed by the code RegionUtils returns for the region.
     */
    fun handleStaticRegionResponse(region: Region, request: BaseRequest, responseStr: String) {

        if (request is DeviceInfoRequest) {

            val response = com.google.gson.Gson().fromJson(responseStr, AccountStatusResponse::class.java)

            if (response.getUniversalTrustJwt() != null) {
                if (DataManager.SessionConfigKey.get(context).getUtJwt() == response.getUniversalTrustJwt()) {
                    // reuse UT JWT from another region
                } else {
                    DataManager.SessionConfigKey.get(context).setUtJwt(response.getUniversalTrustJwt())
                    DataManager.SessionConfigKey.get(context).mobileDeviceId = null
                    DataManager.SessionConfigKey.get(context).installedAppId = null
                }
            }
            if (response.getGlobalId() != null) {

                if (DataManager.SessionConfigKey.get(context).globalId == response.getGlobalId()) {
                    // reuse globalId from another region
                } else {
                    DataManager.SessionConfigKey.get(context).globalId = response.getGlobalId()
                }
            }

            // If the region is missing from the targets or mapped to null, it gets no JWT, jti or
            // posture update and nothing is persisted.
            val regionData = pairedStaticRegionsDataMapCopy[region]
            if (response.getRegionJwt() != null && regionData != null) {
                regionData.regionJwt = response.getRegionJwt()
            }

            if (response.getRegionJwtJti() != null && regionData != null) {
                regionData.regionJwtJti = response.getRegionJwtJti()
            }
            // Resetting to now lets the next posture request include this region, since
            // executeRequest drops a region only while now is below its saved time: with saved
            // 4000, a later now of 4500 keeps it.
            if (response.getShouldInvalidatePosture() == true) {
                logger.info("flow=[GET_DEVICE_INFO] message=\"resetting posture cache for region ${region}")
                regionData?.savedPostureTimestamp = System.currentTimeMillis()
            }
            if (regionData != null) {
                if (regionData.isRegionActive) {
                    DataManager.SessionConfigKey.get(context).updateRegionData(region, regionData)
                }
            }
            val hasPendingLogs = response.getDevices()?.any { device ->
                device.getLog()?.status.equals("pending")
            } ?: false
            // When logs are pending, this early return means TOTP and key rotation are not handled
            // for this response.
            if (hasPendingLogs) {
                logger.info("flow=[SEND_LOGS] message=\"sending logs for region ${region}\"")
                val logsHelper = SendLogsManager(context)
                logsHelper.sendLogs { supportId: String?, error: PingOneSDKError? -> this.onRegionLogsSent(supportId, error) }
                return
            }
            if (response.getTotp() != null) {
                val totpManager = TotpManager()
                if (!StringUtils.isNullOrBlank(response.getTotp()?.secret)) {
                    totpManager.parseTotp(context, response.getTotp()!!)
                    totpManager.testOtp(context)
                } else {
                    totpManager.applyWindowStepSize(context, response.getTotp()!!)
                }
            }
            if (response.getKeyRotationStatus() == KeyRotationStatus.NOT_COMPLETED.name || response.getKeyRotationStatus() == KeyRotationStatus.REQUIRED.name) {
                val regionCode = RegionUtils.getRegionCode(region)
                val keyHandler = KeyRotationManager.helper.getInstance(context)
                keyHandler.handleRotationOrder(response.getKeyRotationStatus(), regionCode)
            }
        } else if (request is DevicePostureRequest) {
            val response = com.google.gson.Gson().fromJson(responseStr, DevicePostureResponse::class.java)

            val regionData = pairedStaticRegionsDataMapCopy[region]
            // The posture expiry is stored and persisted without checking isRegionActive.
            if (regionData != null) {
                regionData.savedPostureTimestamp = response.postureExpirationTime
                logger.info("flow=[CHECK_ATTESTATION] message=\"storing server cache {} for region {}\"", response.postureExpirationTime, region.name)
                DataManager.SessionConfigKey.get(context).updateRegionData(region, regionData)
            }
        }
    }

    // builds the server error reported for a failed request, by request type
    fun buildErrorForRequest(regionName: String, request: BaseRequest, statusCode: Int, message: String): PingOneSDKError {
        // Only DeviceInfoRequest and UpdatePushTokenRequest get dedicated error codes. Every other
        // type, posture and metadata requests included, maps to UNEXPECTED_EXCEPTION with the same
        // status, message and region name.
        if (request is DeviceInfoRequest) {
            return ErrorMapper.fromServerResponse(statusCode, ErrorCode.ERROR_SERVER_ERROR_GET_DEVICE_INFO, message, regionName)
        }
        if (request is UpdatePushTokenRequest) {
            return ErrorMapper.fromServerResponse(statusCode, ErrorCode.ERROR_SERVER_ERROR_UPDATE, message, regionName)
        }
        return ErrorMapper.fromServerResponse(statusCode, ErrorCode.UNEXPECTED_EXCEPTION, message, regionName)
    }

    /**
     * Blocks the calling thread until every request sent below has called back. If no region or
     * geo qualifies it calls back at once with no results. Targets are kept in instance fields
     * read by the response handlers, so an instance serves one call at a time.
     */
    fun executeRequest(request: BaseRequest, callback: ResultCallback) {

        // Every branch starts from getRegionsCopy; only the metadata and posture branches filter
        // it, and only the last branch adds the main region.
        var regionsToSend: EnumMap<Region, RegionData>
        // prepare the list of regions to handle request
        if (request is MetadataUpdateRequest) {
            val serverMetadataHash = request.currentMetadataHash
            // do not call when metadata hash for all paired regions are up to date
            regionsToSend = DataManager.SessionConfigKey.get(context).getRegionsCopy()
            // Drops inactive regions and those whose metadata hash equals the request's; entries
            // with null data are kept. Example: regions with hashes A and B and request hash A
            // leave only the B region.
            val regionsToRemove = regionsToSend.keys.filter { region ->
                val regionData = regionsToSend[region]
                if (regionData == null) {
                    false
                } else if (!regionData.isRegionActive) {
                    true
                } else {
                    regionData.metadataHash == serverMetadataHash
                }
            }
            // Removal starts only after filter has built the complete list, so the map is not
            // changed while its keys are being read.
            regionsToRemove.forEach { region ->
                regionsToSend.remove(region)
                logger.debug("flow=[UPDATE_METADATA] message=\"removing region {} as its metadata hash is up to date or it is not paired\"", region)
            }
        } else if (request is DevicePostureRequest) {
            // do not call attestation on regions where posture is not yet expired
            regionsToSend = DataManager.SessionConfigKey.get(context).getRegionsCopy()
            val currentTimeMillis = System.currentTimeMillis()
            // A region is dropped while now is below its saved time, and a missing time counts as
            // 0, so that region is sent. Example: saved 9000 drops it at now 8000 and keeps it at
            // now 9000.
            val regionsToRemove = regionsToSend.keys.filter { region ->
                val regionData = regionsToSend[region]
                if (regionData == null) {
                    false
                } else if (!regionData.isRegionActive) {
                    true
                } else {
                    val savedPostureTimestamp = regionData.savedPostureTimestamp
                    val savedPostureTime = savedPostureTimestamp?.toLong() ?: 0L
                    currentTimeMillis < savedPostureTime
                }
            }
            regionsToRemove.forEach { region ->
                regionsToSend.remove(region)
                logger.debug("flow=[CHECK_ATTESTATION] message=\"removing region {} as its posture is not yet expired\"", region)
            }
        } else if (request is UpdatePushTokenRequest) {
            // Push token updates go to every stored region unfiltered, inactive ones included, and
            // the main region is not added.
            regionsToSend = DataManager.SessionConfigKey.get(context).getRegionsCopy()
        } else {
            // for all other requests we want to send request to all paired regions including the main one
            regionsToSend = DataManager.SessionConfigKey.get(context).getRegionsCopy()
            val region = DataManager.SessionConfigKey.get(context).getRegion()
            if (region != null) {
                logger.debug("flow=[MULTI_REGIONS_REQUEST]  message=\"adding main region to the list of paired regions\"")
                val spkValue = DataManager.SessionConfigKey.get(context).spkValue
                // putIfAbsent leaves an existing entry for the main region untouched; otherwise it
                // adds a RegionData built from the spk value and two nulls.
                regionsToSend.putIfAbsent(region, RegionData(spkValue, null, null))
            }
        }
        // Stored before any send so that the response handlers can find each region's data.
        pairedStaticRegionsDataMapCopy = regionsToSend

        // Metadata requests go to geos with a different hash, posture requests to geos past their
        // saved time, and all other requests to every stored geo; isRegionActive is not checked
        // for geos.
        this.pairedDynamicGeosDataMapCopy = if (request is MetadataUpdateRequest) {
            getDynamicGeosFor(request.currentMetadataHash)
        } else if (request is DevicePostureRequest) {
            getUnexpiredDynamicGeos()
        } else {
            // This branch keeps the list returned by getDynamicGeos itself, not a new list.
            DataManager.SessionConfigKey.get(context).getDynamicGeos() as ArrayList<Pair<GeoInfo, RegionData>>
        }

        if (pairedStaticRegionsDataMapCopy.isEmpty() && pairedDynamicGeosDataMapCopy.isEmpty()) {
            logger.info("flow=[MULTI_REGION_REQUEST]  message=\"no regions to send request to, return\"")
            callback.onResult(ArrayList<Pair<String, String>>(), emptyArray())
            return
        }

        // One count per target, and await below returns only at zero. Example: 2 regions and 3
        // geos give 5; a geo without a sender releases 1 in the loop, leaving 4 for the callbacks
        // that receive the latch.
        val latch = CountDownLatch(pairedStaticRegionsDataMapCopy.size + pairedDynamicGeosDataMapCopy.size)
        // Both lists are passed to every callback created below and handed to the result callback
        // after the wait.
        val responses = ArrayList<Pair<String, String>>()
        val errors = ArrayList<PingOneSDKError>()

        logger.info(
            "flow=[MULTI_REGION_REQUEST]  request=" + request.requestType
                + " prepared to " + pairedStaticRegionsDataMapCopy.size + " static and " + pairedDynamicGeosDataMapCopy.size + " dynamic geos"
        )

        for (region in pairedStaticRegionsDataMapCopy.keys) {
            val singleRegionHandler = RegionUtils.getRegionHandler(region)

            // The jti is set on the shared request just before this region's send; a region
            // without one gets none.
            if (request is DeviceInfoRequest) {
                request.regionJwtJti = pairedStaticRegionsDataMapCopy[region]?.regionJwtJti
                logger.debug("flow=[GET_DEVICE_INFO] message=\"setting regionJwtJti param to static geo devices request\"")
            }
            singleRegionHandler.sendAsync(
                context,
                request,
                MultiRegionCallback(this, region, request, responses, singleRegionHandler.regionCode, latch, errors)
            )
        }

        for (geoDataPair in pairedDynamicGeosDataMapCopy) {
            val geoCode = geoDataPair.first.name
            // Geos with no registered sender are not sent to; their count is released at once.
            val singleGeoHandler = DynamicGeoRegistry.getDynamicGeo(geoCode) ?: run { latch.countDown(); continue }

            if (request is DeviceInfoRequest) {
                request.regionJwtJti = geoDataPair.second.regionJwtJti
                logger.debug("flow=[GET_DEVICE_INFO] message=\"setting regionJwtJti param to dynamic geo devices request\"")
            }
            singleGeoHandler.sendAsync(
                context,
                request,
                DynamicGeoCallback(this, geoDataPair, request, responses, latch, errors)
            )
        }

        logger.info("flow=[MULTI_REGION_REQUEST]  message=\"waiting for all responses(" + (pairedStaticRegionsDataMapCopy.size + pairedDynamicGeosDataMapCopy.size) + ") to arrive\"")
        // Waits with no timeout, so if any count is never released this call never returns.
        latch.await()
        logger.info("flow=[MULTI_REGION_REQUEST]  message=\"all responses(" + responses.size + "+" + errors.size + ")  arrived for request " + request.requestType + "\"")
        // The result callback runs on the thread that called executeRequest.
        callback.onResult(responses, errors.toTypedArray())
    }

    // keeps only the dynamic geos whose metadata hash differs from the given one
    private fun getDynamicGeosFor(metadataHash: String?): ArrayList<Pair<GeoInfo, RegionData>> {

        val settings = DataManager.SessionConfigKey.get(context)
        // As in getUnexpiredDynamicGeos, a new list is built, so removeIf edits only this one.
        val allDynamicGeos = java.util.ArrayList(settings.getDynamicGeos()) as ArrayList<Pair<GeoInfo, RegionData>>

        // Uses plain equality, so a null hash removes geos whose hash is also null. Example: hash
        // H removes a geo with H and keeps geos with G or null.
        allDynamicGeos.removeIf { pair ->
            pair.second.metadataHash == metadataHash
        }
        return allDynamicGeos
    }

    /**
     * Only logs the upload outcome for the geo; nothing is retried or stored.
     */
    private fun onGeoLogsSent(geoCode: String, supportId: String?, error: PingOneSDKError?) {
        if (error != null) {
            logger.error("flow=[SEND_LOGS] message=\"Error sending logs for geo ${geoCode}: {}\"", error.getMessage())
        } else {
            logger.info("flow=[SEND_LOGS] message=\"logs sent to dynamic geo ${geoCode} supportId={}\"", supportId)
        }
    }

    private fun onRegionLogsSent(supportId: String?, error: PingOneSDKError?) {
        if (error != null) {
            logger.error("flow=[SEND_LOGS] message=\"Error sending logs: {}\"", error.getMessage())
        } else {
            logger.info("flow=[SEND_LOGS] message=\"logs sent\" supportId={}", supportId)
        }
    }

    companion object {
        /** Static entry point for CallbackWrapper, which forwards a log-send result to its handler. */
        @JvmStatic
        fun onRegionLogsSent(handler: MultiRegionRequestHandler, supportId: String?, error: PingOneSDKError?) =
            handler.onRegionLogsSent(supportId, error)
    }
}
