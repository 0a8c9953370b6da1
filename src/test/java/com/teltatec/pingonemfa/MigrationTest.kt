/*
 * Sets up what a v1 SDK leaves on the device and runs MigrationManager.runMigration. That means an
 * RSA signing pair, an AES key, and a device id encrypted with that key in its preferences file.
 * The test first checks that the signed migration JWT carries the v1 device id. Then it checks
 * that the migration request goes out and, with no server, ends in a failed status whose error
 * names the geo it was sent to.
 */
package com.teltatec.pingonemfa

import android.content.Context
import android.os.Looper
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.util.Base64
import com.teltatec.pingidsdkv2.PingOneSDKError
import com.teltatec.pingidsdkv2.migration.MigrationStatus
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Moving v1 registrations to this SDK. */
@RunWith(RobolectricTestRunner::class)
class MigrationTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    /**
     * Each callback call adds one pair of status and error; migrate expects exactly one.
     */
    private val results = ArrayList<Pair<MigrationStatus?, PingOneSDKError?>>()

    @Before
    fun setUp() {
        NewProcess.start()
    }

    private fun migrate() {
        MigrationManager.runMigration(context) { status, _, error -> results.add(Pair(status, error)) }
        // Polls for up to 20 seconds, idling the main looper every 20 ms so callbacks posted there
        // get delivered.
        val end = System.currentTimeMillis() + 20_000
        while (results.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertEquals(1, results.size)
    }

    @Test
    fun withV1DataTheRequestIsBuiltAndSentAndEndsInTheErrorPath() {
        // The v1 SDK's signing pair and the key that encrypted its device id.
        KeyStoreHelper.generateRsaKeyPair("PingIDKey4PrivateKey")
        val generator = KeyGenerator.getInstance("AES", "AndroidKeyStore")
        // A 256-bit AES key for encryption and decryption, made in the keystore under the alias
        // the v1 data uses.
        generator.init(KeyGenParameterSpec.Builder("PingIDKey4New", KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT).setKeySize(256).build())
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(Cipher.ENCRYPT_MODE, generator.generateKey())
        val deviceId = cipher.doFinal("v1-device".toByteArray())
        // The encrypted id and its IV are stored together, both Base64 without wraps, because GCM
        // needs the same IV to decrypt. The test expects data_center to route the request to
        // Europe.
        context.getSharedPreferences("pingidsdk.prefs", Context.MODE_PRIVATE).edit()
            .putString("device_id", Base64.encodeToString(deviceId, Base64.NO_WRAP))
            .putString("device_id_iv", Base64.encodeToString(cipher.iv, Base64.NO_WRAP))
            .putString("data_center", "1")
            .commit()

        // Its own JWT carries the v1 device id, signed with the v1 key.
        val jwt = MigrationManager.createSignedMigrationJwt(context, "v1-device")
        // The payload is the second dot-separated part, Base64url-decoded and checked for the
        // device id claim.
        assertTrue(String(Base64.decode(jwt.split(".")[1], Base64.URL_SAFE)).contains("\"deviceId\":\"v1-device\""))

        migrate()
        val (status, error) = results[0]
        // Either failure status is accepted, since no server answers.
        assertTrue(status == MigrationStatus.FAILED || status == MigrationStatus.TEMPORARILY_FAILED)
        assertNotNull(error)
        // The error comes back from the request sent to the v1 data center.
        assertEquals(ErrorMapper.toGeoName(Region.EUROPE.name), error!!.userInfo["geo"])
    }
}
