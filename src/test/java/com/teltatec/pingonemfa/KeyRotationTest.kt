/*
 * Runs a key rotation end to end on the test keystore. KeyRotationManager makes new key pairs, a
 * PublicKeyUpdateRequest carries a challenge, and a server reply built by hand is fed to
 * RotationResponseHandler. The reply holds either the challenge or another string, encrypted with
 * the new RSA public key. A matching answer commits the new alias and leaves the stored TOTP
 * secret readable with the new key. A mismatch deletes the new keys and keeps the old alias.
 * NewProcess.start runs before each test, so the keystore provider is registered and the settings
 * singleton is created anew.
 */
package com.teltatec.pingonemfa

import android.content.Context
import android.util.Base64
import com.google.gson.JsonObject
import java.security.Key
import java.security.KeyStore
import javax.crypto.Cipher
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Key rotation: new key pairs, the server's challenge reply, commit or cancel. */
@RunWith(RobolectricTestRunner::class)
class KeyRotationTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        NewProcess.start()
    }

    /**
     * Uses the same RSA PKCS#1 transformation in both directions, so the test can encrypt as the
     * server would and decrypt what the SDK stored.
     */
    private fun rsa(mode: Int, key: Key, data: ByteArray): ByteArray =
        Cipher.getInstance("RSA/None/PKCS1Padding").apply { init(mode, key) }.doFinal(data)

    private fun base64(bytes: ByteArray) = Base64.encodeToString(bytes, Base64.NO_WRAP)

    /**
     * Loads the AndroidKeyStore that NewProcess registers, to check which aliases exist.
     */
    private fun keyStore() = KeyStore.getInstance("AndroidKeyStore").apply { load(null) }

    /** Starts a rotation and answers it with [answer] (else the challenge) under the new RSA key. */
    private fun rotate(answer: String? = null): KeyRotationManager {
        // Handlers are set up first and the new pairs are generated after. rsaRotationHandler then
        // holds the new alias and pair used below.
        val manager = KeyRotationManager(context)
        manager.initHandlers()
        manager.generateKeyPairs()
        val request = PublicKeyUpdateRequest(context)
        // Any string known to both sides serves as the challenge; here it is the new alias.
        request.encPublicKeyChallenge = manager.rsaRotationHandler.keyAlias
        val reply = JsonObject()
        // The answer is encrypted with the new public key, as the server would do, and
        // Base64-encoded under encPublicKeyChallengeEncrypted. Commit or cancel then depends on
        // whether it matches the request's challenge.
        val challenge = rsa(Cipher.ENCRYPT_MODE, manager.rsaRotationHandler.keyPair.public, (answer ?: request.encPublicKeyChallenge).toByteArray())
        reply.addProperty("encPublicKeyChallengeEncrypted", base64(challenge))
        // The reply is delivered synchronously, so the outcome is settled by the time rotate
        // returns.
        RotationResponseHandler(request, manager).onSuccess(reply.toString())
        return manager
    }

    @Test
    fun replyThatDecryptsTheChallengeCommitsNewKeysAndReEncryptsTheTotpSecret() {
        val settings = DataManager.SessionConfigKey.get(context)
        val oldPublic = KeyStoreHelper.getRsaPublicKey(context)
        val oldAlias = settings.getRsaKeyPairAlias()
        // The secret is stored encrypted under the old key, so the commit has to re-encrypt it for
        // the new key to keep it readable.
        PreferencesManager.getInstance().putString(context, "totp_secret", base64(rsa(Cipher.ENCRYPT_MODE, oldPublic, "SECRET".toByteArray())))

        val manager = rotate()

        val newAlias = settings.getRsaKeyPairAlias()
        assertNotEquals(oldAlias, newAlias)
        assertEquals(newAlias, manager.rsaRotationHandler.keyId)
        assertTrue(keyStore().containsAlias(newAlias))
        // Once the new alias is committed, the old pair is gone from the keystore.
        assertFalse(keyStore().containsAlias(oldAlias))
        val stored = Base64.decode(PreferencesManager.getInstance().getString(context, "totp_secret"), Base64.NO_WRAP)
        // Decrypting with the current private key, which is now the new one, gives back the
        // original secret.
        assertEquals("SECRET", String(rsa(Cipher.DECRYPT_MODE, KeyStoreHelper.getRsaPrivateKey(context)!!, stored)))
    }

    @Test
    fun replyWithAnotherChallengeDropsTheNewKeys() {
        val settings = DataManager.SessionConfigKey.get(context)
        KeyStoreHelper.getRsaPublicKey(context)
        val oldAlias = settings.getRsaKeyPairAlias()

        val manager = rotate("another challenge")

        // A mismatching answer leaves the stored alias and the old pair in place, removes the new
        // alias from the keystore and clears inProgress.
        assertEquals(oldAlias, settings.getRsaKeyPairAlias())
        assertTrue(keyStore().containsAlias(oldAlias))
        assertFalse(keyStore().containsAlias(manager.rsaRotationHandler.keyAlias))
        assertFalse(manager.inProgress.get())
    }
}
