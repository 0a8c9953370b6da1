/*
 * Device description serialized with Gson, which fills its public keys and signing alias from the
 * keystore and session config at construction.
 */
package com.teltatec.pingonemfa

import android.content.Context
import com.google.gson.annotations.SerializedName

internal class MobileDeviceData(
    @Transient // we're not serializing it
    private val applicationContext: Context
) {
    /**
     * Has no SerializedName, so Gson uses the field name id.
     */
    var id: String? = null

    @SerializedName("marketingName")
    var marketingName: String? = null

    @SerializedName("publicKey")
    var publicKey: String? = KeyStoreHelper.getEcPublicKeyString(applicationContext)

    /**
     * Fixed algorithm labels sent with each key: EC for the signing key and RSA for the encryption
     * key.
     */
    @SerializedName("publicKeyAlg")
    private val publicKeyAlgorithm = "EC"

    @SerializedName("publicKeyId")
    val publicKeyId: String? = DataManager.SessionConfigKey.get(applicationContext).getSigningKeyAlias()

    @SerializedName("encPublicKey")
    private val encryptionPublicKey: String? = KeyStoreHelper.getRsaPublicKeyString(applicationContext)

    @SerializedName("encPublicKeyAlg")
    private val encryptionPublicKeyAlg = "RSA"
}
