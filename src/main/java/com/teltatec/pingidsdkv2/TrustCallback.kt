/*
 * Handles the server's reply to a trust request for one region. On success it parses a
 * TrustResponse and stores the server public key when present. Given a universal trust JWT, it
 * also stores that JWT, the global id and the region and marks the device trusted. A reply without
 * the JWT is turned into an error. The callback is told once on each path, after which
 * isTrustRunning is cleared.
 */
package com.teltatec.pingidsdkv2

import android.content.Context
import com.teltatec.pingonemfa.DataManager
import com.teltatec.pingonemfa.ErrorCode
import com.teltatec.pingonemfa.ErrorMapper
import com.teltatec.pingonemfa.FeatureFlags
import com.teltatec.pingonemfa.PreferenceWriter
import com.teltatec.pingonemfa.Region
import com.teltatec.pingonemfa.ResultCallback
import com.teltatec.pingonemfa.TrustResponse
import com.google.gson.Gson

/**
 * The region passed in is stored as the session region on success and named in every error this
 * callback reports.
 */
class TrustCallback(
    val context: Context,
    val region: Region,
    val callback: PingOne.PingOneSDKCallback
) : ResultCallback {
    override fun onSuccess(response: String) {
        val trustResponse: TrustResponse = Gson().fromJson(response, TrustResponse::class.java)

        // The server public key is stored before the JWT check, so it is kept even when the reply
        // is then reported as an error.
        val spkValue = trustResponse.serverPublicKey
        if (spkValue != null) {
            val settings = DataManager.SessionConfigKey.get(context)
            settings.spkValue = spkValue
        }

        // Without a universal trust JWT nothing is marked trusted, and the reply is reported as
        // the trust error.
        if (trustResponse.universalTrustJwt != null) {
            val settings = DataManager.SessionConfigKey.get(context)
            settings.setUtJwt(trustResponse.universalTrustJwt)
            settings.globalId = trustResponse.globalId
            settings.setRegion(region)
            settings.setTrusted(true)
        } else {
            // The missing JWT is reported as HTTP 200 with the raw reply as the message; return
            // skips the success callback, and onError clears the flag.
            onError(200, response)
            return
        }
        callback.onComplete(null)
        // isTrustRunning is cleared after the callback on every path: success, error and exception alike.
        FeatureFlags.isTrustRunning = false
    }

    override fun onError(code: Int, message: String) {
        //return the http error from server with the trust error code
        callback.onComplete(
            ErrorMapper.fromServerResponse(
                code,
                ErrorCode.ERROR_SERVER_ERROR_UT_JWT_MISSING_IN_TRUST_RESPONSE,
                message,
                region.name
            )
        )
        PingOneSdkFlows.logger.error("flow=[ESTABLISH_TRUST] message=\"{}\", region={}", message, region.name)
        FeatureFlags.isTrustRunning = false
    }

    override fun onException(e: Throwable) {
        // Exceptions are mapped with the region name as the geo; the error is both logged and
        // returned to the caller.
        callback.onComplete(ErrorMapper.fromThrowableWithGeo(e, region.name))
        PingOneSdkFlows.logger.error("flow=[ESTABLISH_TRUST] message=\"{}\"", e.message)
        FeatureFlags.isTrustRunning = false
    }
}
