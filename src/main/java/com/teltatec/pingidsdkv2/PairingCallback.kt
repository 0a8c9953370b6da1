/*
 * Handles the server's reply to a pairing request for one geo code. A successful reply is parsed
 * as a DeviceRegistration; when its status is PENDING_ACK, the region data, device marketing name,
 * TOTP data and last geo are stored. Pairing is then finalized through flow, either directly or
 * after a Play Integrity posture check. During a migration, success first clears the v1 key pair
 * and marks the settings trusted and paired. Conflicts, server errors and exceptions become
 * PingOneSDKError values. A pairing callback receives them through its two-argument onComplete,
 * and any other callback through the one-argument form.
 */
package com.teltatec.pingidsdkv2

import android.content.Context
import com.teltatec.pingidsdkv2.error.PingOneSDKErrorType
import com.teltatec.pingonemfa.AppCertificateHasher
import com.teltatec.pingonemfa.DataManager
import com.teltatec.pingonemfa.DeviceRegistration
import com.teltatec.pingonemfa.DevicePosture
import com.teltatec.pingonemfa.ErrorCode
import com.teltatec.pingonemfa.ErrorMapper
import com.teltatec.pingonemfa.FeatureFlags
import com.teltatec.pingonemfa.GeoInfo
import com.teltatec.pingonemfa.LegacyKeyCleaner
import com.teltatec.pingonemfa.Nonce
import com.teltatec.pingonemfa.PingOnePostureModel
import com.teltatec.pingonemfa.PlayIntegrityHelper
import com.teltatec.pingonemfa.PreferenceWriter
import com.teltatec.pingonemfa.Region
import com.teltatec.pingonemfa.RegionData
import com.teltatec.pingonemfa.RegionUtils
import com.teltatec.pingonemfa.ResultCallback
import com.teltatec.pingonemfa.TotpManager
import com.google.gson.Gson

/**
 * The constructor values fix the flow, geo code, context and app callback for a single pairing
 * reply, and every handler below reports to that callback.
 */
class PairingCallback(
    val flow: PingOneSdkFlows,
    val geoCode: String,
    val context: Context,
    val callback: PingOne.PingOneSDKCallback
) : ResultCallback {

    /**
     * Called with the fields from onSuccess once the posture check returns; the posture model
     * bundles the device posture, the nonce string, the app package name and its signing
     * certificate hashes.
     */
    fun finalizeWithPosture(
        context: Context,
        registration: DeviceRegistration,
        geoCode: String,
        callback: PingOne.PingOneSDKCallback,
        devicePosture: DevicePosture,
        nonce: Nonce
    ) {
        val posture = PingOnePostureModel(
            devicePosture,
            nonce.nonce,
            context.packageName,
            AppCertificateHasher.getSigningCertificateHashes(context)
        )
        // Unlike the fallback paths in onSuccess, this passes both a posture and the nonce object
        // to finalizePairing.
        flow.finalizePairing(context, registration.id, geoCode, posture, nonce, callback)
    }

    override fun onSuccess(response: String) {
        // Pairing successful — store region data
        if (FeatureFlags.isMigrationRunning) {

            // Codes other than the five static geos fall back to NORTH_AMERICA.
            val newFlowRegion = when (geoCode) {
                "NA" -> Region.NORTH_AMERICA
                "EU" -> Region.EUROPE
                "AU" -> Region.AUSTRALIA
                "CA" -> Region.CANADA
                "SG" -> Region.SINGAPORE
                else -> Region.NORTH_AMERICA
            }
            // This migration block runs before the response is parsed, so even a reply whose
            // status is not PENDING_ACK leaves the settings trusted, paired and set to this
            // region.
            LegacyKeyCleaner.clearV1KeyPair(context)
            val settings = DataManager.SessionConfigKey.get(context)
            settings.setRegion(newFlowRegion)
            settings.setFirstRegion(newFlowRegion)
            settings.setTrusted(true)
            settings.isPaired = true
        }

        // A malformed JSON body makes Gson throw here, which ends onSuccess before anything below
        // is stored.
        val registration: DeviceRegistration = Gson().fromJson(response, DeviceRegistration::class.java)

        // The comparison ignores case, so "pending_ack" also takes the storing and finalizing
        // path.
        if ("PENDING_ACK".equals(registration.status, ignoreCase = true)) {
            val settings = DataManager.SessionConfigKey.get(context)
            val regionData: RegionData = RegionData(registration.serverPublicKey, registration.regionJwt, registration.regionJwtJti)
            regionData.isRegionActive = true

            // Geo codes RegionUtils does not know are treated as discovered geos; if no known geo
            // has exactly this name, the region data is dropped and pairing still goes on to
            // finalize.
            if (!RegionUtils.isKnownRegion(geoCode)) {
                // Find the matching discovered geo and upsert with region data
                val matchingGeo: GeoInfo? = settings.getKnownGeos().firstOrNull { it.name == geoCode }

                matchingGeo?.let { geo ->
                    settings.updateDynamicGeo(Pair(geo, regionData))
                }
            } else {
                val region = RegionUtils.regionFromCode(geoCode)
                if (region != null) {
                    // The copy, change and save of the region map hold the settings lock, so other
                    // code locking the same object cannot interleave; an entry already stored for
                    // the region is replaced, and a null region stores nothing.
                    synchronized(settings) {
                        val map = settings.getRegionsCopy()
                        map[region] = regionData
                        settings.saveRegionsData(map)
                    }
                }
            }

            val mobileModelData = registration.mobileDevice
            mobileModelData?.marketingName?.let {
                PreferenceWriter.storeValue(settings.context, settings.mobileDeviceMarketNameKey, it)
            }

            val totp = registration.totp
            totp?.let {
                TotpManager().parseTotp(context, it)
            }

            // The last geo is recorded whichever branch stored the region data, and before
            // finalization starts.
            settings.setLastGeo(geoCode)
            val cloudProjectNumber = settings.cloudProjectNumber

            // With no cloud project number, finalization goes ahead with a null posture and a null
            // nonce.
            if (cloudProjectNumber == null || cloudProjectNumber.isBlank()) {
                flow.finalizePairing(context, registration.id, geoCode, null, null, callback)
                return
            }

            try {
                // The parsed value is discarded; this only checks the format, so "123456" goes on
                // to the posture check while "abc" finalizes without posture.
                cloudProjectNumber.toLong()
            } catch (e: NumberFormatException) {
                flow.finalizePairing(context, registration.id, geoCode, null, null, callback)
                return
            }

            val playIntegrityHelper: PlayIntegrityHelper = PlayIntegrityHelper.getInstance(context)
            // Finalization happens inside this lambda, so onSuccess returns before pairing is
            // finalized.
            playIntegrityHelper.requestPostureCheck { devicePosture, nonce ->
                finalizeWithPosture(context, registration, geoCode, callback, devicePosture, nonce)
            }
        } else {
            // Pairing completed with status other than PENDING_ACK
            if (callback is PingOne.PingOneSDKPairingCallback) {
                // Any other status ends the flow with no error and without calling
                // finalizePairing.
                callback.onComplete(null, null)
            } else {
                callback.onComplete(null)
            }
        }
    }

    override fun onConflict(response: String) {
        PingOneSdkFlows.logger.error("flow=[PAIRING_FLOW] message=\"pairing failed due to policy incompliance\"")
        val e = PingOneSDKError(
            PingOneSDKErrorType.FAILED_POLICY_REQUIREMENTS.errorCode,
            PingOneSDKErrorType.FAILED_POLICY_REQUIREMENTS.errorMessage
        )
        // The HTTP status 417 and internal code 30028 are fixed values, whatever the conflict
        // reply was; the raw reply body is attached as InternalError.
        e.userInfo["type"] ="SERVER"
        e.userInfo["geo"] = ErrorMapper.toGeoName(geoCode)
        e.userInfo["httpStatus"] = "417"
        e.userInfo["InternalErrorCode"] = "30028"
        e.userInfo["InternalError"] = response
        if (callback is PingOne.PingOneSDKPairingCallback) {
            callback.onComplete(null, e)
        } else {
            callback.onComplete(e)
        }
    }

    override fun onError(code: Int, message: String) {
        // Server errors are mapped with the pairing error code and this callback's geo code.
        val error = ErrorMapper.fromServerResponse(code, ErrorCode.ERROR_SERVER_ERROR_PAIRING, message, geoCode)
        if (callback is PingOne.PingOneSDKPairingCallback) {
            callback.onComplete(null, error)
        } else {
            callback.onComplete(error)
        }
    }

    override fun onException(e: Throwable) {
        val error = ErrorMapper.fromThrowableWithGeo(e, geoCode)
        if (callback is PingOne.PingOneSDKPairingCallback) {
            callback.onComplete(null, error)
        } else {
            callback.onComplete(error)
        }
    }
}
