/*
 * Builds a Nonce from 128 random bytes, a device identifier, an app id and a random UUID, hashing
 * their comma-joined text with SHA-256 into hex.
 */
package com.teltatec.pingonemfa

import android.content.Context
import android.util.Base64
import com.teltatec.pingonemfa.DataManager.SessionConfigKey
import java.nio.charset.StandardCharsets
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.security.SecureRandom
import java.util.UUID

object NonceGenerator {
    fun generateNonce(context: Context): Nonce {
        val nonceBytes = ByteArray(128)
        SecureRandom().nextBytes(nonceBytes)
        // 128 bytes encode to 172 URL-safe Base64 characters on one line, padding kept.
        val base64Nonce = Base64.encodeToString(nonceBytes, Base64.URL_SAFE or Base64.NO_WRAP)
        val mobileDeviceId = DeviceInfoUtil.getDeviceIdentifier(context)

        val settingsHolder = SessionConfigKey.get(context)
        //use global id if present, otherwise the mobile device id
        var appId: String? = null
        if (settingsHolder.globalId != null) {
            appId = settingsHolder.globalId
        }
        else {
            appId = settingsHolder.mobileDeviceId
        }
        val clientNonce = UUID.randomUUID().toString()
        // If both globalId and mobileDeviceId are null, plus writes the text "null" in the app id
        // position.
        val nonceConcatenated =  base64Nonce.plus(",").plus(mobileDeviceId).plus(",").plus(appId).plus(",").plus(clientNonce) //combine base64 nonce, device identifier, app id and client nonce
        var apiNonce = ""
        try {
            val digest = MessageDigest.getInstance("SHA-256")
            val hash = digest.digest(nonceConcatenated.toByteArray(StandardCharsets.UTF_8))
            val hexString = StringBuilder()
            for (b in hash) {
                // %02x formats a Byte as unsigned, so -16 becomes "f0", and the 32-byte hash
                // becomes 64 hex characters.
                hexString.append(String.format("%02x", b))
            }
            apiNonce = hexString.toString() // This now contains the SHA-256 hash.
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        }
        return Nonce(apiNonce, base64Nonce, clientNonce)
    }
}
