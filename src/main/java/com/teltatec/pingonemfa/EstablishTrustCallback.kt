package com.teltatec.pingonemfa

import androidx.work.ListenableWorker.Result
import com.google.gson.Gson
import com.teltatec.pingidsdkv2.startup.TrustWorker
import kotlin.jvm.internal.Ref

/**
 * Reports trust outcomes to a worker. Both failure paths store Result.failure() in the shared ref
 * and clear FeatureFlags.isTrustRunning, so another trust flow can start.
 */
internal class EstablishTrustCallback(
    private val worker: TrustWorker,
    private val region: Region,
    private val callback: Ref.ObjectRef<Result>
) : ResultCallback {
    override fun onException(throwable: Throwable) {
        worker.logger.error("flow=[ESTABLISH_TRUST] region=%s".format(region), throwable)
        FeatureFlags.isTrustRunning = false
        callback.element = Result.failure()
    }

    override fun onError(statusCode: Int, response: String) {
        worker.logger.error("flow=[ESTABLISH_TRUST] region=%s, response=%s".format(region, response))
        FeatureFlags.isTrustRunning = false
        callback.element = Result.failure()
    }

    override fun onSuccess(response: String) {
        val ctx = worker.applicationContext
        val tr = Gson().fromJson(response, TrustResponse::class.java)
        // The server key is kept in memory and also persisted, so it is still there after a
        // restart.
        tr.serverPublicKey?.let { spk ->
            val dm = DataManager.SessionConfigKey.get(ctx)
            dm.spkValue = spk
        }
        // Trust is recorded only when a JWT is present. A response without one leaves isTrusted
        // and region unchanged, and the worker fails.
        tr.universalTrustJwt?.let { jwt ->
            val dm = DataManager.SessionConfigKey.get(ctx)
            dm.setUtJwt(jwt)
            dm.globalId = tr.globalId
            dm.setRegion(region)
            dm.setTrusted(true)
        } ?: run { callback.element = Result.failure() }
        // Cleared on every path, including a response with neither field.
        FeatureFlags.isTrustRunning = false
    }
}
