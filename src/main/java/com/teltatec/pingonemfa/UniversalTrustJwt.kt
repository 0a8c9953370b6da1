/*
 * JWT claim set whose jti, iat and exp are fixed at construction; callers fill the other nullable
 * claims.
 */
package com.teltatec.pingonemfa

import java.time.Instant
import java.util.UUID

class UniversalTrustJwt : JsonModel() {
    val jti: String = UUID.randomUUID().toString()
    /**
     * Expiry is 120 seconds after creation, in epoch seconds.
     */
    val exp = Instant.now().epochSecond + 120
    val iat = Instant.now().epochSecond
    var fnp: String? = null
    var dvc: String? = null
    var sha256: String? = null
    var supportId: String? = null
    var kid: String? = null
    var iss: String? = null
    var universalTrustJwt: String? = null
    var globalId: String? = null
}
