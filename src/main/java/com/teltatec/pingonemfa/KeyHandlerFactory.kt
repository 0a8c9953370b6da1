/*
 * Chooses a key holder by algorithm name, ignoring case: "es256" becomes "ES256" and yields a
 * PairingKeyHolder, "RS256" yields a DeviceKeyPairHolder, and any other name throws.
 */
package com.teltatec.pingonemfa

import android.content.Context
import java.util.Locale

internal class KeyHandlerFactory(private val context: Context) {

    fun createKeyHandler(keyType: String): KeyPairHolder {
        return when (keyType.uppercase(Locale.ROOT)) {
            "RS256" -> DeviceKeyPairHolder(context)
            "ES256" -> PairingKeyHolder(context)
            else -> throw Exception("Invalid algorithm")
        }
    }
}
