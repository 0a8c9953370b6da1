package com.teltatec.pingonemfa

/**
 * Receives the device posture that a Play Integrity request produced, with the nonce it was
 * requested for.
 */
fun interface AttestationCallback {
    fun onResult(devicePosture: DevicePosture, nonce: Nonce)
}
