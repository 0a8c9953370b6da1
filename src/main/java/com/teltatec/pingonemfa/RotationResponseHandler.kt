/*
 * Checks the server's answer to a PublicKeyUpdateRequest by decrypting the returned challenge and
 * comparing it with the alias that was sent. On a match, it stores the TOTP secret under the new
 * public key, saves any universal-trust JWT, records the new aliases, commits the keys and
 * requests finalization. A mismatch or a secret failure discards the new keys and clears
 * inProgress. HTTP errors and exceptions discard the new keys and still request finalization.
 */
package com.teltatec.pingonemfa

import android.util.Base64
import javax.crypto.Cipher
import com.google.gson.Gson

internal class RotationResponseHandler : ResultCallback {
    private val request: PublicKeyUpdateRequest
    private val keyRotationManager: KeyRotationManager

    constructor(request: PublicKeyUpdateRequest, keyRotationManager: KeyRotationManager) {
        this.request = request
        this.keyRotationManager = keyRotationManager
    }

    override fun onSuccess(response: String) {
        val updatePublicKeyResponse: UpdatePublicKeyResponse = Gson().fromJson(response, UpdatePublicKeyResponse::class.java)

        val challenge: String = request.encPublicKeyChallenge
        val returnedChallengeEncrypted: ByteArray = Base64.decode(updatePublicKeyResponse.encPublicKeyChallengeEncrypted, Base64.NO_WRAP)
        val rsaHandler: KeyPairHolder = keyRotationManager.rsaRotationHandler
        // The server returns the challenge encrypted with the new RSA public key
        val cipher = Cipher.getInstance("RSA/None/PKCS1Padding")
        // Decryption needs the new RSA private key, so a match shows the server encrypted with the
        // public key it received.
        cipher.init(Cipher.DECRYPT_MODE, rsaHandler.keyPair.private)
        // String(ByteArray) decodes with the platform default charset before the comparison with
        // the stored alias.
        val returnedChallenge = String(cipher.doFinal(returnedChallengeEncrypted))
        if (challenge != returnedChallenge) {
            keyRotationManager.logger.error("flow=[KEY_ROTATION] message=\"Error in updatePublicKeyResponse. Challenge isn't equal to stored value\"")
            keyRotationManager.cancelRotation()
            keyRotationManager.inProgress.set(false)
        } else {
            keyRotationManager.logger.debug("flow=[KEY_ROTATION] message=\"updatePublicKey request validation completed successfully\"")

            try {
                TotpSecretStore.storeSecret(keyRotationManager.context, keyRotationManager.rsaRotationHandler.keyPair.public)
                keyRotationManager.logger.debug("flow=[KEY_ROTATION] message=\"reEncryptTotpSecretWithNewKey completed successfully\"")
            } catch (e: SecretDecryptException) {
                keyRotationManager.logger.error("flow=[KEY_ROTATION] message=\"Error in reEncryptTotpSecretWithNewKey: " + e + "\"")
                keyRotationManager.cancelRotation()
                keyRotationManager.inProgress.set(false)
                return
            }

            if (updatePublicKeyResponse.universalTrustJwt != null) {
                DataManager.SessionConfigKey.get(keyRotationManager.context).setUtJwt(updatePublicKeyResponse.universalTrustJwt)
            }

            // Aliases come from the handler fields, and commitRotation then empties the list, so
            // the finalize request is sent last.
            keyRotationManager.updateKeyIds()
            keyRotationManager.commitRotation()
            keyRotationManager.requestPublicKeyUpdate()
        }
    }

    override fun onError(responseCode: Int, response: String?) {
        keyRotationManager.logger.error("flow=[KEY_ROTATION] message=\"updatePublicKey request is failed with http status " + responseCode + ", response: " + response)
        keyRotationManager.cancelRotation()
        keyRotationManager.requestPublicKeyUpdate()
    }

    override fun onException(e: Throwable) {
        keyRotationManager.logger.error("flow=[KEY_ROTATION] message=\"" + e + "\"")
        keyRotationManager.cancelRotation()
        keyRotationManager.requestPublicKeyUpdate()
    }
}
