package com.teltatec.pingonemfa

/**
 * Represents the response received on the public key update endpoint.
 */
internal data class UpdatePublicKeyResponse(
        val encPublicKeyChallengeEncrypted: String,
        val universalTrustJwt: String?
) : BaseResponse()
