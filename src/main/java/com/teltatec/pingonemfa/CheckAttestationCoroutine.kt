package com.teltatec.pingonemfa

/**
 * Locks the attestation mutex, validates the Google Cloud project number
 * and starts a Play Integrity request with backoff retry.
 */
internal suspend fun checkAttestationCoroutine(owner: PlayIntegrityHelper, nonce: Nonce, callback: AttestationCallback) {
    // Held until the request finishes; every early return below must unlock it first.
    owner.throttler.lock()

    val projectNumber = owner.cloudProjectNumber
    if (projectNumber == null) {
        owner.logger.error("flow=[CHECK_ATTESTATION] message=\"Google cloud project number is null\"")
        owner.throttler.unlock(null)
        return
    }

    try {
        // Parsed only to check the format; the string value is kept as is.
        projectNumber.toLong()
    } catch (e: NumberFormatException) {
        owner.logger.error("flow=[CHECK_ATTESTATION] message=\"incorrect format of the Google cloud project number\"")
        owner.throttler.unlock(null)
        return
    }

    val startTime = System.currentTimeMillis()
    // Up to 5 retries, starting at a 0.1 s backoff that doubles each retry.
    owner.sendIntegrityRequest(5, 0.1, 2.0, nonce, startTime, callback)
}
