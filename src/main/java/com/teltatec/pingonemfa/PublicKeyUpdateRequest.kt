/*
 * Describes the update_public_key call posted under /updatePublicKey. Every lateinit field must be
 * assigned before it is read, or the read throws UninitializedPropertyAccessException; the
 * encryption key algorithm is fixed to RSA.
 */
package com.teltatec.pingonemfa

import android.content.Context

internal class PublicKeyUpdateRequest(context: Context) : BaseRequest(context) {

    lateinit var publicKey: String
    lateinit var encPublicKey: String
    lateinit var publicKeyId: String
    lateinit var publicKeyAlg: String
    private val encPublicKeyAlg =  "RSA"
    lateinit var encPublicKeyChallenge: String
    lateinit var verificationString: String

    override val requestType: String get() {
        return "update_public_key"
    }

    override val servicePostfix: String get() {
        return "/updatePublicKey"
    }

    override val isDatabaseUpdatedOnSuccess: Boolean get() {
        return true
    }
}
