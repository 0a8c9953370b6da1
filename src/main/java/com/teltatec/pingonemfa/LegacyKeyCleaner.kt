/*
 * Deletes the v1 key pair from the Android keystore and logs the outcome, then clears the stored
 * SDK preferences in every case.
 */
package com.teltatec.pingonemfa

import android.content.Context
import java.io.IOException
import java.security.KeyStore
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.cert.CertificateException

object LegacyKeyCleaner {
    @JvmStatic
    fun clearV1KeyPair(context: Context) {
        // Keystore failures are only logged, so the preference clearing below still runs whether
        // or not the entry was removed.
        try {
            val keyStore = KeyStore.getInstance("AndroidKeyStore")
            // The AndroidKeyStore provider takes no load parameters, so null is passed before any
            // entry can be touched.
            keyStore.load(null)
            // This is the alias MigrationManager reads as the v1 encryption key, so that lookup
            // finds nothing after this runs.
            keyStore.deleteEntry("PingIDKey4New")
            KeyStoreHelper.logger.info("flow=[CONVERGENCE] message=\"v1 keyPair deleted from keystore\"")
        } catch (e: KeyStoreException) {
            KeyStoreHelper.logger.error("flow=[CONVERGENCE] message=\"error clearing keystore entry v1 keyPair: {}\"", e.message)
        } catch (e: CertificateException) {
            KeyStoreHelper.logger.error("flow=[CONVERGENCE] message=\"error clearing keystore entry v1 keyPair: {}\"", e.message)
        } catch (e: IOException) {
            KeyStoreHelper.logger.error("flow=[CONVERGENCE] message=\"error clearing keystore entry v1 keyPair: {}\"", e.message)
        } catch (e: NoSuchAlgorithmException) {
            KeyStoreHelper.logger.error("flow=[CONVERGENCE] message=\"error clearing keystore entry v1 keyPair: {}\"", e.message)
        }

        // clear the stored SDK preferences
        PreferencesManager.getInstance().clearSdkPrefs(context)
    }
}
