/*
 * Receives the outcome of a pairing-finalization request and turns it into local state and a
 * single call to the SDK callback. On success it marks the session paired, records the geo, stores
 * the posture expiration time on that geo's saved region data, and flags a completed
 * one-time-passcode authenticator. A conflict becomes a policy-requirements error and, if the
 * device was never paired, drops the geo; other server errors and exceptions are mapped through
 * ErrorMapper. Every path ends with onComplete, called with two arguments when the callback is a
 * PingOneSDKPairingCallback and with one otherwise.
 */
package com.teltatec.pingidsdkv2

import android.content.Context

import com.teltatec.pingidsdkv2.error.PingOneSDKErrorType
import com.teltatec.pingidsdkv2.types.EnumAuthenticatorResponse
import com.teltatec.pingidsdkv2.types.PairingInfo
import com.teltatec.pingonemfa.DynamicGeoRegistry
import com.teltatec.pingonemfa.ErrorCode
import com.teltatec.pingonemfa.ErrorMapper
import com.teltatec.pingonemfa.DataManager
import com.teltatec.pingonemfa.PairingResponseHandler
import com.teltatec.pingonemfa.PreferencesManager
import com.teltatec.pingonemfa.PostureResponse
import com.teltatec.pingonemfa.Region
import com.teltatec.pingonemfa.RegionConfig
import com.teltatec.pingonemfa.ResultCallback

import java.util.EnumMap

/**
 * Callback handler for pairing finalization.
 */
internal class PairingFinalizer(
    private val sdk: PingOneSdkFlows,
    private val context: Context,
    private val geoCode: String,
    private val callback: PingOne.PingOneSDKCallback,
    private val error: PingOneSDKError?
) : ResultCallback {

    override fun onSuccess(resultString: String) {
        // isPaired and the last geo are saved before the body is parsed, so they stay set even if
        // a later step throws.
        val settings = DataManager.SessionConfigKey.get(context)
        settings.isPaired = true
        settings.setLastGeo(geoCode)

        val responseHandler = PairingResponseHandler()
        val postureResponse = com.google.gson.Gson().fromJson(resultString, PostureResponse::class.java)
        val postureExpirationTime = postureResponse.postureExpirationTime
        if (postureExpirationTime != null) {
            // A geo is static when some entry in RegionConfig.regions has the same name. Otherwise
            // it is looked up among the dynamic geos saved in settings.
            val isStatic = RegionConfig.regions.any { it.name == geoCode }
            if (isStatic) {
                responseHandler.logger.info(
                    "flow=[PAIRING_FLOW] message=\"device posture expiration time updated for static geo {}\"",
                    geoCode
                )
                val regionMap = EnumMap(settings.getRegionsCopy())
                // Only these five codes map to a Region. A static geo with any other name gives
                // null, so it is logged but no posture time is stored.
                val region = when (geoCode) {
                    "NA" -> Region.NORTH_AMERICA
                    "CA" -> Region.CANADA
                    "EU" -> Region.EUROPE
                    "AU" -> Region.AUSTRALIA
                    "SG" -> Region.SINGAPORE
                    else -> null
                }
                if (region != null) {
                    // Nothing is written when the copied map has no entry for this region.
                    regionMap[region]?.let { oldRegionData ->
                        oldRegionData.savedPostureTimestamp = postureExpirationTime
                        regionMap[region] = oldRegionData
                        // The save rereads the stored map under the settings lock and replaces
                        // only this region's entry, so the write starts from the latest stored
                        // regions rather than from the earlier copy in regionMap.
                        synchronized(settings) {
                            val map = settings.getRegionsCopy()
                            map[region] = oldRegionData
                            settings.saveRegionsData(map)
                        }
                    }
                }
            } else {
                responseHandler.logger.info(
                    "flow=[PAIRING_FLOW] message=\"device posture expiration time updated for dynamic geo {}\"",
                    geoCode
                )
                // Picks the first saved dynamic geo whose name equals geoCode. With no match, no
                // posture time is stored.
                val geoInfo = settings.getDynamicGeos().firstOrNull { it.first.name == geoCode }
                if (geoInfo != null) {
                    val regionData = geoInfo.second
                    // The region data may be null, in which case the pair is still passed to
                    // updateDynamicGeo without a new timestamp.
                    regionData?.savedPostureTimestamp = postureExpirationTime
                    DataManager.SessionConfigKey.get(context).updateDynamicGeo(geoInfo)
                }
            }
        }

        val authenticators = postureResponse.authenticators
        authenticators?.forEach { authenticator ->
            if (authenticator.type?.name == EnumAuthenticatorResponse.AuthenticatorType.one_time_passcode.name) {
                if (authenticator.status?.name == EnumAuthenticatorResponse.AuthenticatorStatus.completed.name) {
                    // Only ever sets the flag to true; nothing here clears it. TestOTPWorker reads
                    // a key of the same name.
                    PreferencesManager.getInstance().
                    putBoolean(context, "totp_state", true)
                }
            }
        }
        // Pairing callbacks get the authenticators wrapped as PairingInfo (null when the response
        // has none) together with the error given to the constructor, which may be null; other
        // callbacks get null.
        if (callback is PingOne.PingOneSDKPairingCallback)
            callback.onComplete(
                authenticators?.let { PairingInfo(it) },
                error
            )
        else
            callback.onComplete(null)
    }

    override fun onConflict(resultString: String) {
        PingOneSdkFlows.logger.info("flow=[PAIRING_FLOW] message=\"finalize pairing failed due to policy incompliance\"")
        val type = PingOneSDKErrorType.FAILED_POLICY_REQUIREMENTS
        val error =
            PingOneSDKError(type.errorCode, type.errorMessage)
        error.userInfo["type"] = "SERVER"
        error.userInfo["geo"] = ErrorMapper.toGeoName(geoCode)
        // The status is fixed at 417 rather than read from the response, which only supplies the
        // body stored under InternalError.
        error.userInfo["httpStatus"] = "417"
        error.userInfo["InternalErrorCode"] = "30028"
        error.userInfo["InternalError"] = resultString
        val settings = DataManager.SessionConfigKey.get(context)
        // A geo is dropped only when no pairing has succeeded yet: it is marked failed in the
        // dynamic registry and removed from settings. An already paired session keeps it.
        if (!settings.isPaired) {
            DynamicGeoRegistry.markFailed(geoCode)
            settings.removeGeo(geoCode)
        }
        if (callback is PingOne.PingOneSDKPairingCallback)
            callback.onComplete(null, error)
        else
            callback.onComplete(error)
    }

    override fun onError(
        httpStatus: Int,
        responseBody: String
    ) {
        // The finalize-specific error code is combined with the HTTP status, the response body and
        // the geo.
        val error = ErrorMapper.fromServerResponse(
            httpStatus = httpStatus,
            errorCode = ErrorCode.ERROR_SERVER_ERROR_FINALIZE,
            internalError = responseBody,
            geoCode = geoCode
        )
        if (callback is PingOne.PingOneSDKPairingCallback)
            callback.onComplete(null, error)
        else
            callback.onComplete(error)
    }

    override fun onException(throwable: Throwable) {
        val error = ErrorMapper.fromThrowableWithGeo(throwable, geoCode)
        if (callback is PingOne.PingOneSDKPairingCallback)
            callback.onComplete(null, error)
        else
            callback.onComplete(error)
    }
}
