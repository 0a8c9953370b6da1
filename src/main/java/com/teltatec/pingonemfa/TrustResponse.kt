package com.teltatec.pingonemfa

/**
 * Represents the response from a trust operation.
 *
 * @property serverPublicKey The server's public key.
 * @property globalId The global ID.
 * @property universalTrustJwt The universal trust JWT.
 */
data class TrustResponse(
    val serverPublicKey: String?,
    val globalId: String?,
    val universalTrustJwt: String? = null
) : BaseResponse()
