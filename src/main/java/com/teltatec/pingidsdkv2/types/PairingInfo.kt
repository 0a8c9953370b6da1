package com.teltatec.pingidsdkv2.types

import com.teltatec.pingidsdkv2.communication.models.AuthenticatorModel

/**
 * Data class to hold authenticator information
 */
data class PairingInfo(
    val authenticators: ArrayList<AuthenticatorModel>
)
