/*
 * Background job that establishes device trust with the server for the first stored region. It
 * fails when no region is stored or when a legacy device id is present in the older preferences
 * file. It does nothing when the session is already trusted or the running flag is set. Otherwise
 * it sets that flag, builds a trust request for the region's code and sends it blocking; the
 * returned result sits in a shared Ref that EstablishTrustCallback receives and may change.
 */
package com.teltatec.pingidsdkv2.startup

import android.content.Context

import androidx.work.Worker
import androidx.work.WorkerParameters

import com.teltatec.pingonemfa.DataManager
import com.teltatec.pingonemfa.DynamicGeoRegistry
import com.teltatec.pingonemfa.EstablishTrustCallback
import com.teltatec.pingonemfa.FeatureFlags
import com.teltatec.pingonemfa.OtpException
import com.teltatec.pingonemfa.RegionUtils
import com.teltatec.pingonemfa.RequestDispatcher
import com.teltatec.pingonemfa.TrustRequest
import com.teltatec.pingonemfa.TrustWorkerLoggerProvider

import kotlin.jvm.internal.Ref

import org.slf4j.Logger

class TrustWorker(appContext: Context, workerParams: WorkerParameters) :
    Worker(appContext, workerParams) {

    internal val logger: Logger by lazy(TrustWorkerLoggerProvider(this))

    override fun doWork(): Result {
        // Starts as success. The handler gets this same Ref, and whatever value it holds at the
        // end is returned.
        val result = Ref.ObjectRef<Result>()
        result.element = Result.success()

        val region = DataManager.SessionConfigKey.get(applicationContext).getFirstRegion()
        if (region != null) {

            val sharedPrefs = applicationContext.getSharedPreferences(
                "pingidsdk.prefs",
                Context.MODE_PRIVATE
            )
            val deviceId = sharedPrefs.getString("device_id", null)
            // A device_id in the older preferences file means migration is pending, so trust is
            // deferred and the job fails.
            if (deviceId != null) {
                logger.info("""flow=[ESTABLISH_TRUST] message="migration expected, trust will be established afterwards"""")
                return Result.failure()
            } else if (!DataManager.SessionConfigKey.get(applicationContext).isTrusted) {
                // This flag keeps a second run from sending while one is in progress. It is set
                // here but not cleared in this method.
                if (!FeatureFlags.isTrustRunning) {
                    FeatureFlags.isTrustRunning = true
                    logger.info("""flow=[ESTABLISH_TRUST] message="flow started"""")
                    val dispatcher = RequestDispatcher.getInstance(applicationContext)
                    val establishTrustRequest = TrustRequest(applicationContext)
                    establishTrustRequest.region = (
                        when (region) {
                            com.teltatec.pingonemfa.Region.NORTH_AMERICA -> "NA"
                            com.teltatec.pingonemfa.Region.EUROPE -> "EU"
                            com.teltatec.pingonemfa.Region.CANADA -> "CA"
                            com.teltatec.pingonemfa.Region.AUSTRALIA -> "AU"
                            com.teltatec.pingonemfa.Region.SINGAPORE -> "SG"
                        }
                    )
                    val handler = EstablishTrustCallback(this, region, result)
                    // Send establish trust request to server - try built-in first, then dynamic
                    val geoCode = establishTrustRequest.region
                    // Known codes go through their built-in region handler, and other codes are
                    // looked up in the dynamic registry. When neither lookup yields a handle, the
                    // handler's exception path runs with an OtpException.
                    val regionHandle = if (RegionUtils.isKnownRegion(geoCode)) {
                        val regionEnum = RegionUtils.regionFromCode(geoCode)
                        RegionUtils.getRegionHandler(regionEnum!!)
                    } else {
                        DynamicGeoRegistry.getDynamicGeo(geoCode)
                    }
                    regionHandle?.sendBlocking(dispatcher.context, establishTrustRequest, handler) ?:
                        handler.onException(OtpException())
                } else {
                    logger.info("""flow=[ESTABLISH_TRUST] message="flow is already running"""")
                }
            }
        } else {
            logger.warn("""flow=[ESTABLISH_TRUST] message="region is not set"""")
            return Result.failure()
        }

        return result.element
    }
}
