package com.teltatec.pingonemfa

import android.content.Context
import android.util.Base64
import java.security.KeyFactory
import java.security.KeyPair
import java.security.spec.X509EncodedKeySpec
import java.util.UUID

/**
 * Keeps track of pairing keys from keychain
 */
internal class PairingKeyHolder(context: Context) : KeyPairHolder {
  // alias of the new keypair - it tells key storage how keys should be named ;)
  private var sessionId: String
  // alias of the existing keypair - do the same thing as session id ...
  private var vendorId: String? = DataManager.SessionConfigKey.get(context).ecKeyPairAlias

  /**
   * keyPair and deviceId throw UninitializedPropertyAccessException until reset() has generated a
   * pair.
   */
  private lateinit var candidateKeyPair: KeyPair

  init {
    sessionId = UUID.randomUUID().toString()
  }

  /**
   * [sessionId] is used as the new [vendorId]
   */
  override fun commit() {
    // Swaps the aliases, so the new key's alias becomes keyId. A null vendorId turns into the
    // string "null" as sessionId.
    val tempId = sessionId
    sessionId = vendorId.toString()
    vendorId = tempId
  }

  /**
   * Removes the created pair of keys.
   */
  override fun cancel() {
    KeyStoreUtil.clearKeyStoreEntry(this)
  }

  override fun getKeyId(): String? = vendorId

  override fun getDeviceId(): String {
      // The device id is the Base64 of the X.509 encoding of the EC public key, without line
      // breaks.
      val keyFactory = KeyFactory.getInstance("EC")
      val publicKeySpec = keyFactory.getKeySpec(keyPair.public, X509EncodedKeySpec::class.java)
      return Base64.encodeToString(publicKeySpec.encoded, Base64.NO_WRAP)
  }

  /**
   * Returns alias of the new keypair.
   *
   * @return [sessionId] String with keypair's alias.
   */
  override fun getKeyAlias(): String = sessionId

  /**
   * Generates a new keypair
   */
  override fun reset() {
    candidateKeyPair = KeyStoreHelper.generateEcKeyPair(sessionId)
  }

  override fun getKeyPair(): KeyPair = candidateKeyPair
}
