package com.teltatec.pingonemfa

import android.content.Context
import android.util.Base64
import java.security.KeyFactory
import java.security.KeyPair
import java.security.spec.X509EncodedKeySpec
import java.util.UUID

/**
 * class to hold all key/value/alias related to Device Key pair
 */
class DeviceKeyPairHolder(context: Context) : KeyPairHolder {
    /**
     * current candidate key pair
     */
    private lateinit var candidateKeyPair: KeyPair

    /**
     * current device RSA key pair's key id
     */
    private var currentAlias = DataManager.SessionConfigKey.get(context).getRsaKeyPairAlias()

    /**
     * current candidate key id, used as the key alias
     */
    private var candidateAlias = UUID.randomUUID().toString()

    /**
     * Must run before getKeyPair or getPublicKeyString, because candidateKeyPair is lateinit and
     * reading it earlier throws.
     */
    override fun reset() {
        candidateKeyPair = KeyStoreHelper.generateRsaKeyPair(candidateAlias)
    }

    /**
     * After the swap, getKeyId returns the id that was the candidate's alias, and getKeyAlias
     * returns the previous device id.
     */
    override fun commit() {
        // swap the candidate id and the current device id
        val candidateId = candidateAlias
        candidateAlias = currentAlias.toString()
        currentAlias = candidateId
    }

    override fun cancel() {
        KeyStoreUtil.clearKeyStoreEntry(this)
    }

    override fun getKeyId(): String {
        return currentAlias
    }

    /**
     * Returns the candidate public key as Base64 X.509 encoding with no line breaks, not the
     * stored currentAlias.
     */
    override fun getPublicKeyString(): String {
        val rsaKeyFactory = KeyFactory.getInstance("RSA")
        val x509EncodedKeySpec: X509EncodedKeySpec =
                rsaKeyFactory.getKeySpec(getKeyPair().public, X509EncodedKeySpec::class.java)
        return Base64.encodeToString(x509EncodedKeySpec.encoded, Base64.NO_WRAP)
    }

    override fun getKeyAlias(): String {
        return candidateAlias
    }


    override fun getKeyPair(): KeyPair {
        return candidateKeyPair
    }
}
