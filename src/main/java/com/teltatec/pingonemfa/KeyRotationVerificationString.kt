/*
 * Builds a JSON payload of key-rotation fields and adds a random identifier, a two-minute expiry
 * and a fixed encryption algorithm.
 */
package com.teltatec.pingonemfa

import java.time.Instant
import java.util.UUID

data class KeyRotationVerificationString(
    var publicKey: String,
    var publicKeyAlg: String,
    var publicKeyId: String,
    var encPublicKey: String,
    var encPublicKeyChallenge: String,
    var fnp: String,
    var universalTrustJwt: String?,
    var kid: String,
    var iss: String? = null,
    var dvc: String? = null
) {
    fun toJsonString(): String {
        return com.google.gson.Gson().toJson(this)
    }
    val jti: String = UUID.randomUUID().toString()
    /**
     * Set once at construction, so an object created at epoch second 1000 gets 1120.
     */
    val exp: Long = Instant.now().epochSecond + 120
    val encPublicKeyAlg: String = "RSA"
}
