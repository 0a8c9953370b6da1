package com.teltatec.pingonemfa

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.delay

// Waits for the current backoff, grows it by the delay factor and retries the request
internal suspend fun retryBackoffCoroutine(
    backOffTimeoutReference: Ref.DoubleRef,
    delayFactor: Double,
    owner: PlayIntegrityHelper,
    maxRetriesReference: Ref.IntRef,
    nonce: Nonce,
    mobileTimeBeforeGms: Long,
    callback: AttestationCallback
) {
    // Backoff is held in seconds, so 0.1 becomes a 100 ms delay.
    delay((backOffTimeoutReference.element * 1000).toLong())
    // Grown before retrying, so with factor 2.0 the next wait is 0.2 s.
    backOffTimeoutReference.element = backOffTimeoutReference.element * delayFactor
    owner.sendIntegrityRequest(maxRetriesReference.element, backOffTimeoutReference.element, delayFactor, nonce, mobileTimeBeforeGms, callback)
}
