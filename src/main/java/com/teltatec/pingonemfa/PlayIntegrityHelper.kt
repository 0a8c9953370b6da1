/*
 * Obtains a Google Play Integrity token for a freshly generated nonce and reports the outcome to
 * an AttestationCallback. requestPostureCheck drops a call while the throttler Mutex is locked,
 * and otherwise starts checkAttestationCoroutine. sendIntegrityRequest asks Play for the token,
 * hands success to PlayIntegrityCallback and sends failures to handleRequestFailure. That method
 * retries three transient error codes through retryBackoffCoroutine with one fewer retry each
 * time; otherwise it reports a PLAY_FAILURE posture and unlocks the throttler.
 */
package com.teltatec.pingonemfa

import android.content.Context
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskExecutors
import com.google.android.play.core.integrity.IntegrityManagerFactory
import com.google.android.play.core.integrity.IntegrityTokenRequest
import com.google.android.play.core.integrity.IntegrityTokenResponse
import com.google.android.play.core.integrity.model.IntegrityErrorCode
import com.teltatec.pingonemfa.DataManager.SessionConfigKey
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlin.jvm.internal.Ref
import java.util.regex.Matcher
import java.util.regex.Pattern

class PlayIntegrityHelper(val context: Context) {
    val logger =  org.slf4j.LoggerFactory.getLogger(PlayIntegrityHelper::class.java)
    /**
     * Read once when the helper is built, so a later change to the value in DataManager is not
     * seen by this instance.
     */
    val cloudProjectNumber = SessionConfigKey.get(context).cloudProjectNumber
    /**
     * Its lock state gates requestPostureCheck, and handleRequestFailure unlocks it after a final
     * failure.
     */
    val throttler = Mutex()
    init {
        logger.info("flow=[CHECK_ATTESTATION] message=\"PlayIntegrity helper initialized\"")
    }


    companion object {
        private val holder = DeviceConfigKey()

        /** The one helper that every caller shares. */
        @JvmStatic
        fun getInstance(context: Context): PlayIntegrityHelper = holder.getInstance(context)

        /**
         * Takes the first integer in the message, sign included, as the code and names it from
         * IntegrityErrorCode. A null message gives -300 with a fixed text, and a message with no
         * digits keeps -300 with the raw message. A number matching no listed constant gives
         * "UNKNOWN", and a digit run too large for Int makes toInt throw NumberFormatException.
         */
        fun parseErrorCode(ex: Exception): Pair<Int, String?> {
            val defaultErrorCode = -300
            val message = ex.message
                ?: return Pair(defaultErrorCode, "Unknown error on mobile side")

            var errorCode = defaultErrorCode
            var errorMessage: String? = message

            /**
             * Regular expression pattern for matching integers.
             */
            val pattern: Pattern = Pattern.compile("-?\\d+")
            val matcher: Matcher = pattern.matcher(message)
            if (matcher.find(0)) {
                val group = matcher.group()
                errorCode = group.toInt()
                when (errorCode) {
                    IntegrityErrorCode.PLAY_STORE_NOT_FOUND -> errorMessage = "PLAY_STORE_NOT_FOUND"
                    IntegrityErrorCode.API_NOT_AVAILABLE -> errorMessage = "API_NOT_AVAILABLE"
                    IntegrityErrorCode.NETWORK_ERROR -> errorMessage = "NETWORK_ERROR"
                    IntegrityErrorCode.PLAY_STORE_ACCOUNT_NOT_FOUND -> errorMessage =
                        "PLAY_STORE_ACCOUNT_NOT_FOUND"
                    IntegrityErrorCode.APP_NOT_INSTALLED -> errorMessage =
                        "APP_NOT_INSTALLED"
                    IntegrityErrorCode.PLAY_SERVICES_NOT_FOUND -> errorMessage = "PLAY_SERVICES_NOT_FOUND"
                    IntegrityErrorCode.APP_UID_MISMATCH -> errorMessage =
                        "APP_UID_MISMATCH"
                    IntegrityErrorCode.TOO_MANY_REQUESTS -> errorMessage =
                        "TOO_MANY_REQUESTS"
                    IntegrityErrorCode.CANNOT_BIND_TO_SERVICE -> errorMessage = "CANNOT_BIND_TO_SERVICE"
                    IntegrityErrorCode.NONCE_TOO_SHORT -> errorMessage = "NONCE_TOO_SHORT"
                    IntegrityErrorCode.NONCE_TOO_LONG -> errorMessage = "NONCE_TOO_LONG"
                    IntegrityErrorCode.GOOGLE_SERVER_UNAVAILABLE -> errorMessage = "GOOGLE_SERVER_UNAVAILABLE"
                    IntegrityErrorCode.NONCE_IS_NOT_BASE64 -> errorMessage = "NONCE_IS_NOT_BASE64"
                    IntegrityErrorCode.PLAY_STORE_VERSION_OUTDATED -> errorMessage = "PLAY_STORE_VERSION_OUTDATED"
                    IntegrityErrorCode.PLAY_SERVICES_VERSION_OUTDATED -> errorMessage = "PLAY_SERVICES_VERSION_OUTDATED"
                    IntegrityErrorCode.CLOUD_PROJECT_NUMBER_IS_INVALID -> errorMessage = "CLOUD_PROJECT_NUMBER_IS_INVALID"
                    IntegrityErrorCode.INTERNAL_ERROR -> errorMessage = "INTERNAL_ERROR"
                    IntegrityErrorCode.NO_ERROR -> errorMessage = "NO_ERROR"
                    else -> errorMessage = "UNKNOWN"
                }
            }
            return Pair(errorCode, errorMessage)
        }

        private fun handleRequestFailure(self: PlayIntegrityHelper, retriesLeft: Int, retryDelaySeconds: Double, nonce: Nonce,
                                         mobileTimeBeforeGms: Long, handler: AttestationCallback, retryDelayFactor: Double,
                                         ex: Exception) {
            val retryCodes = intArrayOf(IntegrityErrorCode.TOO_MANY_REQUESTS, IntegrityErrorCode.GOOGLE_SERVER_UNAVAILABLE, IntegrityErrorCode.INTERNAL_ERROR)
            val error = parseErrorCode(ex)
            // Each retry passes retriesLeft - 1, so starting at 5 retries with 4, 3, 2, 1 and 0,
            // five in all.
            if (retryCodes.contains(error.first) && retriesLeft > 0) { //only these error codes are retried
                self.logger.warn("flow=[CHECK_ATTESTATION] message=\"PlayIntegrity request failed with error ${ex.message}\", " +
                        "retrying with exponential backoff, number of retries left $retriesLeft, retrying with delay $retryDelaySeconds")
                CoroutineScope(
                    Dispatchers.Default
                ).launch {
                    // The current delay and the decremented count go into Ref holders, the
                    // parameter types retryBackoffCoroutine takes; the outer coroutine only
                    // launches an inner one on a fresh Default scope.
                    val retryToProcess: suspend () -> Unit = { retryBackoffCoroutine(Ref.DoubleRef().apply { element = retryDelaySeconds }, retryDelayFactor, self,
                        Ref.IntRef().apply { element = retriesLeft - 1 }, nonce, mobileTimeBeforeGms, handler) }
                    CoroutineScope(
                        Dispatchers.Default
                    ).launch {
                        retryToProcess()
                    }
                }
            } else { //no retries left or the error is not retryable
                self.logger.error("flow=[CHECK_ATTESTATION] message=\"PlayIntegrity request failed with error ${ex.message}\"")
                val nonceVal = nonce.nonce
               val rejectionRequest = RejectionRequest()
                // The rejection carries the parsed code as reason type, the raw message and the
                // nonce text, and its JSON becomes the failure posture's token.
                rejectionRequest.setReasonType(error.first.toString())
                rejectionRequest.setReason(ex.message)
                rejectionRequest.setNonce(nonceVal)
                val signedToken = rejectionRequest.toJsonString()
                val metrics = mobileTimeBeforeGms.let { self.buildMetrics(it) }
                val errorPosture = DevicePosture("PLAY_FAILURE", signedToken, metrics)
                handler.onResult(errorPosture, nonce)
                // Mutex.unlock throws IllegalStateException when the mutex is not locked, so this
                // path requires the throttler to be held when a final failure arrives.
                self.throttler.unlock() //allow new requests
            }
        }
    }

    fun requestPostureCheck(postureCheckHandler: AttestationCallback) {
            // A nonce is generated even when the call is then dropped, and a dropped call never
            // reaches the handler.
            val nonce = NonceGenerator.generateNonce(this.context)

            if (this.throttler.isLocked) {
                this.logger.warn("flow=[CHECK_ATTESTATION] message=\"PlayIntegrity request throttle call\"")
            } else {
                CoroutineScope(
                    Dispatchers.Default
                ).launch {
                    val retryToProcess: suspend () -> Unit = { checkAttestationCoroutine(this@PlayIntegrityHelper, nonce, postureCheckHandler) }
                    CoroutineScope(
                        Dispatchers.Default
                    ).launch {
                        retryToProcess()
                    }
                }

            }


    }

    //requests a Play Integrity token for the nonce and reports the result to the handler
    fun sendIntegrityRequest(retriesLeft: Int, retryDelaySeconds: Double, retryDelayFactor: Double, nonce: Nonce, mobileTimeBeforeGms: Long,
                             handler: AttestationCallback
    ){
        this.logger.debug("flow=[CHECK_ATTESTATION] message=\"${ThreadLabel.withThreadName("makeAsyncRequest")}\"")
        val nonceVal = nonce.nonce
        // A new IntegrityManager is created per request; cloudProjectNumber!! throws on null, and
        // toLong throws on non-numeric text.
        val integrityTokenProvider = IntegrityManagerFactory.create(context)
        val integrityTokenResponse: Task<IntegrityTokenResponse> =
            integrityTokenProvider.requestIntegrityToken(
                IntegrityTokenRequest.builder().setNonce(nonceVal)
                    .setCloudProjectNumber(cloudProjectNumber!!.toLong()).build())

        val playIntegrityCallback = PlayIntegrityCallback(this, mobileTimeBeforeGms, handler, nonce)
        // Success runs PlayIntegrityCallback on the main thread; the failure listener is given no
        // executor, so the Tasks API runs it on the main thread too.
        integrityTokenResponse.addOnSuccessListener(TaskExecutors.MAIN_THREAD) { playIntegrityCallback(it) }
            .addOnFailureListener {  ex -> handleRequestFailure(this, retriesLeft, retryDelaySeconds,
                nonce, mobileTimeBeforeGms, handler, retryDelayFactor, ex) }
    }

    /**
     * Seconds are cut by integer division before the float conversion, so 2900 ms gives 2.0.
     * Minutes since splstTimestamp are computed the same way: 150000 ms is 150 s, which gives 2. A
     * timestamp of 0, which the getter returns for a missing key, reports 0 minutes.
     */
    fun buildMetrics(mobileTimeBeforeGms: Long): DevicePostureMetadata {
        val elapsedMillis = System.currentTimeMillis() - mobileTimeBeforeGms
        val elapsedSeconds =  elapsedMillis/1000
        var duration = elapsedSeconds.toFloat()
        val settingsHolder = SessionConfigKey.get(context)
        val splstTimestamp = settingsHolder.splstTimestamp
        var sincePreviousLoginMinutes = 0
        if (splstTimestamp != null && splstTimestamp != 0L) {
            val mobileTimeSinceSplst = System.currentTimeMillis() - splstTimestamp
            val mobileTimeSinceSplstSec = mobileTimeSinceSplst / 1000
            sincePreviousLoginMinutes = (mobileTimeSinceSplstSec/60).toInt()
        }
        val metrics = DevicePostureMetadata(duration, sincePreviousLoginMinutes)
        return metrics
    }


}
