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
  private var candidateAlias: String
  // alias of the existing keypair - do the same thing as candidateAlias ...
  private var currentAlias: String? = DataManager.SessionConfigKey.get(context).getEcKeyPairAlias()

  /**
   * keyPair and publicKeyString throw UninitializedPropertyAccessException until reset() has
   * generated a pair.
   */
  private lateinit var candidateKeyPair: KeyPair

  init {
    candidateAlias = UUID.randomUUID().toString()
  }

  /**
   * [candidateAlias] is used as the new [currentAlias]
   */
  override fun commit() {
    // Swaps the aliases, so the new key's alias becomes keyId. A null currentAlias turns into the
    // string "null" as candidateAlias.
    val tempId = candidateAlias
    candidateAlias = currentAlias.toString()
    currentAlias = tempId
  }

  /**
   * Removes the created pair of keys.
   */
  override fun cancel() {
    KeyStoreUtil.clearKeyStoreEntry(this)
  }

  override fun getKeyId(): String? = currentAlias

  override fun getPublicKeyString(): String {
      // The public key string is the Base64 of the X.509 encoding of the EC public key, without
      // line breaks.
      val keyFactory = KeyFactory.getInstance("EC")
      val publicKeySpec = keyFactory.getKeySpec(keyPair.public, X509EncodedKeySpec::class.java)
      return Base64.encodeToString(publicKeySpec.encoded, Base64.NO_WRAP)
  }

  /**
   * Returns alias of the new keypair.
   *
   * @return [candidateAlias] String with keypair's alias.
   */
  override fun getKeyAlias(): String = candidateAlias

  /**
   * Generates a new keypair
   */
  override fun reset() {
    candidateKeyPair = KeyStoreHelper.generateEcKeyPair(candidateAlias)
  }

  override fun getKeyPair(): KeyPair = candidateKeyPair
}
