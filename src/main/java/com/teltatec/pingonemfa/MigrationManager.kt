/*
 * Decides whether a v1 registration should move to v2 and, when it should, builds and sends the
 * migration pairing request. runMigration checks, in order, the stored status, the v1 convergence
 * key, the v1 device id held encrypted in preferences and the current pairing, and answers
 * NOT_NEEDED at the first check that fails. When all of them pass, it maps the stored data center
 * to a Region, signs a JWT with the v1 key through createSignedMigrationJwt and dispatches the
 * request. handleMigrationError later sorts a failure into a retryable TEMPORARILY_FAILED or a
 * final FAILED that also wipes v1 state through LegacyKeyCleaner.
 */
package com.teltatec.pingonemfa

import android.content.Context
import android.util.Base64
import com.teltatec.pingidsdkv2.PingOne
import com.teltatec.pingidsdkv2.PingOneSDKError
import com.teltatec.pingidsdkv2.error.PingOneSDKErrorType
import com.teltatec.pingidsdkv2.migration.MigrationStatus
import org.jose4j.jws.JsonWebSignature
import org.jose4j.lang.JoseException
import org.slf4j.LoggerFactory
import java.io.IOException
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.Key
import java.security.KeyStore
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.PrivateKey
import java.security.UnrecoverableEntryException
import java.security.cert.CertificateException
import java.security.interfaces.RSAKey
import java.util.Arrays
import javax.crypto.BadPaddingException
import javax.crypto.Cipher
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * Moves a v1 registration to v2. Every early exit resolves the callback exactly once. After
 * dispatch, MigrationRequestCallback receives the result instead.
 */
object MigrationManager {

    @JvmField
    val LOG = LoggerFactory.getLogger(MigrationManager::class.java)

    /**
     * Handle migration error.
     *
     * @param context  application context
     * @param error    the error returned when performing sdk migration
     * @param callback the status callback, indicating to the SDK client the current result of the migration
     */
    @JvmStatic
    fun handleMigrationError(
        context: Context,
        error: PingOneSDKError,
        callback: PingOne.PingOneMigrationStatusCallback
    ) {
        // Transient errors count as retryable only while the v1 convergence key still exists.
        // Without the key, even a timeout falls through to the final path, since a later
        // runMigration would stop at the missing key anyway.
        if (KeyStoreHelper.getConvergencePrivateKey() != null) {
            // network connectivity issue
            if (error.code == PingOneSDKErrorType.NO_CONNECTIVITY.errorCode) {
                // Returning here stores nothing and clears nothing, so the v1 key and the stored
                // status survive and the next runMigration tries again.
                callback.onComplete(MigrationStatus.TEMPORARILY_FAILED, null, error)
                return
            }
            // http timeout (408) or server error (5xx) -> temporarily failed
            if (error.userInfo.containsKey("httpStatus")) {
                // The value must be a non-null String holding a decimal code; a non-numeric string
                // makes parseInt throw NumberFormatException out of this method. Example: "503"
                // gives 503 and is caught by the >= 500 test, while "404" falls through to FAILED.
                val httpCode = Integer.parseInt(error.userInfo["httpStatus"]!! as String)
                if (httpCode == 408 || httpCode >= 500) {
                    callback.onComplete(MigrationStatus.TEMPORARILY_FAILED, null, error)
                    return
                }
            }
        }

        // mark migration as not needed
        PreferencesManager.getInstance().storeEncrypted(
            context,
            "migration_status",
            MigrationStatus.NOT_NEEDED.name
        )
        // cleanup v1 keypair and androidpreference
        LegacyKeyCleaner.clearV1KeyPair(context)
        // failed with exception
        callback.onComplete(MigrationStatus.FAILED, null, error)
    }


    /**
     * Pairing request to register the current device as v2.
     *
     * @param context  application context
     * @param callback the callback will return the result of the operation
     */
    fun runMigration(context: Context, callback: PingOne.PingOneMigrationStatusCallback) { //get the migration status from localSharedPrefs
        // The status is read through the encrypted preferences store. A missing value, or any
        // value other than NOT_NEEDED compared ignoring case, is treated as IN_PROGRESS, so a
        // first run proceeds to the checks.
        val storedStatus = PreferencesManager.getInstance().getDecryptedString(context, "migration_status")
        val migrationStatusSettings =
            if (storedStatus != null && storedStatus.equals(MigrationStatus.NOT_NEEDED.name, ignoreCase = true)) {
                MigrationStatus.NOT_NEEDED
            } else {
                MigrationStatus.IN_PROGRESS
            }
        LOG.info("flow=[CONVERGENCE] message=\"current migration status {}\"", migrationStatusSettings.toString())

        //if migration not needed
        if (migrationStatusSettings.compareTo(MigrationStatus.NOT_NEEDED) == 0) {
            LOG.info("flow=[CONVERGENCE] message=\"migration process not needed\"")
            callback.onComplete(MigrationStatus.NOT_NEEDED, null, null)
            return
        }

        // check that v1 keypair does exists
        val v1PrivateKey =
            KeyStoreHelper.getConvergencePrivateKey()
        // With no v1 convergence key there is nothing to sign the migration JWT with, so the
        // status is fixed at NOT_NEEDED and later runs stop at the first check.
        if (v1PrivateKey == null) {
            LOG.info("flow=[CONVERGENCE] message=\"skip migration process, keypair is not found\"")

            // set migration status
            PreferencesManager.getInstance().storeEncrypted(
                context,
                "migration_status",
                MigrationStatus.NOT_NEEDED.name
            )
            callback.onComplete(MigrationStatus.NOT_NEEDED, null, null)
            return
        }

        // get deviceId
        var v1DeviceId: String? = null
        // The device id, its IV and the data center come from the "pingidsdk.prefs" file. An
        // absent entry returns the empty default, so this null test passes and an empty id goes on
        // to decryption.
        val deviceId =
            context.getSharedPreferences("pingidsdk.prefs", Context.MODE_PRIVATE)
                .getString("device_id", "")
        if (deviceId != null) {
            // The IV is stored Base64 with NO_WRAP alongside the id; an absent IV decodes to an
            // empty array.
            val iv =
                Base64.decode(
                    context.getSharedPreferences("pingidsdk.prefs", Context.MODE_PRIVATE)
                        .getString("device_id_iv", ""),
                    Base64.NO_WRAP
                )
            // Both stay null when the keystore fails to load or the alias is missing. A null key
            // selects no cipher below, which leaves v1DeviceId null and ends at the NOT_NEEDED
            // exit.
            var encryptionKv: Key? = null
            var store: KeyStore? = null
            try {
                val keyStore: KeyStore = KeyStore.getInstance("AndroidKeyStore")
                keyStore.load(null)
                store = keyStore
            } catch (e: KeyStoreException) {
                KeyStoreHelper.logger.error("flow=[CONVERGENCE] message=\"error loading keystore: " + e.message + "\"")
            } catch (e: CertificateException) {
                KeyStoreHelper.logger.error("flow=[CONVERGENCE] message=\"error loading keystore: " + e.message + "\"")
            } catch (e: IOException) {
                KeyStoreHelper.logger.error("flow=[CONVERGENCE] message=\"error loading keystore: " + e.message + "\"")
            } catch (e: NoSuchAlgorithmException) {
                KeyStoreHelper.logger.error("flow=[CONVERGENCE] message=\"error loading keystore: " + e.message + "\"")
            }
            if (store != null) {
                try {
                    // LegacyKeyCleaner deletes this same alias, so after any cleanup this lookup
                    // logs the missing-alias error.
                    if (store.containsAlias("PingIDKey4New")) {
                        val masterKey: KeyStore.Entry = store.getEntry("PingIDKey4New", null)
                        // The entry type selects the scheme. A secret-key entry decrypts directly
                        // with AES/GCM, while a private-key entry gets an AES key derived from its
                        // RSA modulus for AES/CBC. Any other entry type leaves the key null.
                        if (masterKey is KeyStore.SecretKeyEntry) {
                            encryptionKv = masterKey.getSecretKey()
                        } else if (masterKey is KeyStore.PrivateKeyEntry) {
                            encryptionKv = masterKey.getPrivateKey()
                        }
                    } else {
                        KeyStoreHelper.logger.error("flow=[CONVERGENCE] message=\"the v1 encryption alias doesn't exist in default keystore\"")
                    }
                } catch (e: KeyStoreException) {
                    KeyStoreHelper.logger.error("flow=[CONVERGENCE] message=\"error loading keystore while fetching v1 encryption key: " + e.message + "\"")
                } catch (e: UnrecoverableEntryException) {
                    KeyStoreHelper.logger.error("flow=[CONVERGENCE] message=\"error loading keystore entry while fetching v1 encryption key: " + e.message + "\"")
                } catch (e: NoSuchAlgorithmException) {
                    KeyStoreHelper.logger.error("flow=[CONVERGENCE] message=\"error loading keystore entry while fetching v1 encryption key: " + e.message + "\"")
                }
            }
            // Every cryptographic failure below is only logged; v1DeviceId then stays null and the
            // method ends at the NOT_NEEDED exit after this block.
            try {
                var cipher: Cipher?
                if (encryptionKv is PrivateKey) {
                    // RSA key entry: the AES key is derived from the modulus
                    cipher = Cipher.getInstance("AES/CBC/PKCS7Padding")
                    // This cast requires an RSA key. BigInteger.toByteArray is signed big-endian,
                    // so a 2048-bit modulus with its top bit set comes back as 257 bytes starting
                    // with 0x00. Trimming that byte leaves the 256 modulus bytes that get hashed.
                    var secret: ByteArray =
                        (encryptionKv as RSAKey).getModulus().toByteArray()

                    // drop the leading zero sign byte of the modulus
                    secret =
                        if (secret[0].toInt() == 0) Arrays.copyOfRange(secret,
                            1,
                            secret.size
                        ) else secret
                    // SHA-256 yields exactly 32 bytes, so the whole digest becomes a 256-bit AES
                    // key (offset 0, length 32).
                    val keydata: ByteArray = DeviceInfoUtil.sha256(secret)
                    cipher!!.init(
                        Cipher.DECRYPT_MODE, SecretKeySpec(
                            keydata,
                            0,
                            32,
                            "AES"
                        ), IvParameterSpec(iv)
                    )
                    // SecretKeySpec keeps its own copy of the bytes, so zeroing the digest after
                    // init does not affect the initialized cipher.
                    Arrays.fill(keydata, 0.toByte())
                } else if (encryptionKv is SecretKey) {
                    // secret key entry: AES/GCM
                    cipher = Cipher.getInstance("AES/GCM/NoPadding")
                    // The stored IV serves as the GCM nonce with a 128-bit tag. A tag mismatch in
                    // doFinal throws AEADBadTagException, a subclass of BadPaddingException, which
                    // the catch below logs.
                    cipher!!.init(
                        Cipher.DECRYPT_MODE, encryptionKv,
                        GCMParameterSpec(128, iv)
                    )
                } else {
                    cipher = null
                }
                // without a usable v1 key the device id stays unresolved
                if (cipher != null) {
                    val datav1 = cipher.doFinal(Base64.decode(deviceId, Base64.NO_WRAP))
                    v1DeviceId = String(datav1)
                }
            } catch (e: NoSuchPaddingException) {
                LOG.error("flow=[CONVERGENCE] message=\"unable to decrypt shared preferences of v1 $e\"")
            } catch (e: BadPaddingException) {
                LOG.error("flow=[CONVERGENCE] message=\"unable to decrypt shared preferences of v1 $e\"")
            } catch (e: IllegalBlockSizeException) {
                LOG.error("flow=[CONVERGENCE] message=\"unable to decrypt shared preferences of v1 $e\"")
            } catch (e: InvalidKeyException) {
                LOG.error("flow=[CONVERGENCE] message=\"unable to decrypt shared preferences of v1 $e\"")
            } catch (e: InvalidAlgorithmParameterException) {
                LOG.error("flow=[CONVERGENCE] message=\"unable to decrypt shared preferences of v1 $e\"")
            } catch (e: NoSuchAlgorithmException) {
                LOG.error("flow=[CONVERGENCE] message=\"unable to decrypt shared preferences of v1 $e\"")
            }
        }
        // Unlike the already-paired branch, this exit stores NOT_NEEDED without clearing the v1
        // key or preferences.
        if (v1DeviceId == null) {
            LOG.info("flow=[CONVERGENCE] message=\"skip migration process, deviceId is not found\"")

            // set migration status
            PreferencesManager.getInstance().storeEncrypted(
                context,
                "migration_status",
                MigrationStatus.NOT_NEEDED.name
            )
            callback.onComplete(MigrationStatus.NOT_NEEDED, null, null)
            return
        }
        val dataManager = DataManager.SessionConfigKey.get(context)
        // A device already paired as v2 needs no migration. The v1 key and preferences are wiped,
        // and the client gets NOT_NEEDED together with a MIGRATION_NOT_NEEDED error.
        if (dataManager.isPaired) {
            LOG.info("flow=[CONVERGENCE] message=\"skip migration process, device already paired\"")

            // set migration status
            PreferencesManager.getInstance().storeEncrypted(
                context,
                "migration_status",
                MigrationStatus.NOT_NEEDED.name
            )

            // cleanup v1 keypair and androidpreference
            LegacyKeyCleaner.clearV1KeyPair(context)
            callback.onComplete(
                MigrationStatus.NOT_NEEDED, null, PingOneSDKError(
                    PingOneSDKErrorType.MIGRATION_NOT_NEEDED.errorCode,
                    PingOneSDKErrorType.MIGRATION_NOT_NEEDED.errorMessage
                )
            )
            return
        }

        // get dataCenter
        val region: Region
        val dataCenter =
            context.getSharedPreferences("pingidsdk.prefs", Context.MODE_PRIVATE)
                .getString("data_center", "")
        LOG.info("flow=[CONVERGENCE] message=\"migration on dataCenter {}\"", dataCenter)
        // start migration pairing request
        val request = SdkMigrationRequest(context)
        // Example: an absent or empty data center, or an unknown code such as "0" or "3", gives
        // NORTH_AMERICA, while "1" gives EUROPE and "2" gives AUSTRALIA.
        if (dataCenter == null || dataCenter.isEmpty()) {
            region = Region.NORTH_AMERICA
        } else {
            region = when (dataCenter) {
                "1" -> Region.EUROPE
                "2" -> Region.AUSTRALIA
                else -> Region.NORTH_AMERICA
            }
        }
        request.setDataCenter(region)
        request.setDeviceId(v1DeviceId)

        // generate jwt
        try {
            // A signing failure reports FAILED but stores no status, so the next runMigration
            // repeats every check and tries again.
            request.setSignedMigrationJWT(createSignedMigrationJwt(context, v1DeviceId))
        } catch (e: JoseException) {
            LOG.error("flow=[CONVERGENCE] message=\"unable to create signed migration JWT \"", e)
            callback.onComplete(
                MigrationStatus.FAILED,
                null,
                ErrorMapper.fromThrowableWithGeo(e, region.name)
            )
            return
        }
        // From here the outcome reaches the client through MigrationRequestCallback, which is
        // given the resolved region; this method does not call the callback itself after dispatch.
        RequestDispatcher.getInstance(context)
            .sendRequest(
                request,
                MigrationRequestCallback(this, context, callback, region)
            )
    }

    /**
     * Create and sign the JWT object
     *
     * @param context the application context
     * @param deviceId the device identifier
     * @return the signed jwt
     */
    @JvmStatic
    @Throws(JoseException::class)
    fun createSignedMigrationJwt(context: Context, deviceId: String?): String {
        // The request carries the v1 device id and the EC public key. "RS256" pairs with the v1
        // convergence key passed to setKey.
        val request =
            DeviceRegistrationRequest(context)
        request.setDeviceId(deviceId)
        request.setPublicKey(KeyStoreHelper.getEcPublicKeyString(context))
        request.setPublicKeyAlg("EC")
        // create Json Web Token(JWT)
        JwtHelper.logger.info("flow=[CONVERGENCE] message=\"creating and signing JWT from SDKMigration request\"")
        val jws = JsonWebSignature()
        jws.setHeader("typ", "JWT")
        jws.setHeader("alg", "RS256")
        // The JSON of the registration request becomes the signed payload, so the signature covers
        // the device id and the EC public key.
        jws.payload = request.toJsonString()

        // create jwt and sign request using v1 key
        JwtHelper.applySecurityProvider(jws)
        // The key is fetched again here rather than passed in, so it must still exist in the
        // keystore when signing happens.
        jws.key = KeyStoreHelper.getConvergencePrivateKey()
        // jose4j computes the RS256 signature when the compact form is requested and returns the
        // three Base64url parts joined by dots.
        return jws.compactSerialization
    }
}
