/*
 * Handles a successful Play Integrity token response. It stores the current time as the
 * last-request timestamp and passes the token to the attestation callback as a "PLAY" device
 * posture, with metrics and the nonce. It then releases the throttler that
 * checkAttestationCoroutine locked.
 */
package com.teltatec.pingonemfa

import com.google.android.play.core.integrity.IntegrityTokenResponse

internal class PlayIntegrityCallback(private val owner: PlayIntegrityHelper, private val requestTime: Long, private val responseCallback: AttestationCallback, private val request: Nonce) : Function1<IntegrityTokenResponse, Unit> {
    override fun invoke(response: IntegrityTokenResponse) {
        owner.logger.info("flow=[CHECK_ATTESTATION] message=\"PlayIntegrity request succeeded\"")
        //set last send PI request time
        val dataManager = DataManager.SessionConfigKey.get(owner.context)
        val lastRequestTime = System.currentTimeMillis()
        dataManager.splstTimestamp = lastRequestTime
        val attestationToken = response.token()

        val metrics = owner.buildMetrics(requestTime)
        val devicePosture = DevicePosture("PLAY", attestationToken, metrics)
        responseCallback.onResult(devicePosture, request)
        // Unlocking only after onResult means a waiting attestation cannot start until this result
        // has been delivered.
        owner.throttler.unlock(null)
    }
}
