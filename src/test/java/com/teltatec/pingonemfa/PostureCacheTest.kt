/*
 * Checks that the posture caches written from server replies decide when a new Play Integrity
 * posture is needed, per geo and for all geos together. It also checks that without the Play Store
 * a request still ends in a failure posture and the next request runs. Each test begins with
 * NewProcess.start(). It then configures settings through DataManager.SessionConfigKey before it
 * calls AttestationChecker or PlayIntegrityHelper.
 */
package com.teltatec.pingonemfa

import android.content.Context
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The Play Integrity posture cache: its expiry times come from the server's replies. */
@RunWith(RobolectricTestRunner::class)
class PostureCacheTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        NewProcess.start()
    }

    /**
     * Builds a reply that holds only the expiry. The test passes values on the
     * System.currentTimeMillis scale, so reply(now + 60_000) means one minute from now.
     */
    private fun reply(expiry: Long) = "{\"postureExpirationTime\": $expiry}"

    @Test
    fun postureCacheExpiresAndRefreshesByItsTimestamps() {
        val settings = DataManager.SessionConfigKey.get(context)
        settings.cloudProjectNumber = "123456789"
        // Both the Europe region and the dynamic geo "XY" are configured, so a null geo check has
        // to cover two caches.
        settings.updateRegionData(Region.EUROPE, RegionData("region-key", null, null))
        val geo = GeoInfo("XY", "xy", "localhost")
        settings.updateDynamicGeo(Pair(geo, RegionData("geo-key", null, null)))

        // Nothing cached yet.
        assertTrue(AttestationChecker.isPostureCacheExpired(context, "EU"))
        assertTrue(AttestationChecker.isPostureCacheExpired(context, "XY"))

        val now = System.currentTimeMillis()
        PostureCacheStore().storeServerCache(context, "EU", reply(now + 60_000))
        assertFalse(AttestationChecker.isPostureCacheExpired(context, "EU"))
        // The dynamic geo still has no cache, so a request to all geos needs a new posture.
        assertTrue(AttestationChecker.isPostureCacheExpired(context, null))

        PostureCacheStore().storeServerCache(context, "XY", reply(now + 60_000))
        assertFalse(AttestationChecker.isPostureCacheExpired(context, "XY"))
        // With a null geo every configured geo is checked, and the result is not expired only once
        // both EU and XY hold live caches.
        assertFalse(AttestationChecker.isPostureCacheExpired(context, null))

        // A reply whose time has passed makes the cache expire again.
        PostureCacheStore().storeServerCache(context, "EU", reply(now - 1))
        // The expiry now - 1 is one millisecond in the past, so EU expires, and the all-geo check
        // follows it even though XY is still live.
        assertTrue(AttestationChecker.isPostureCacheExpired(context, "EU"))
        assertTrue(AttestationChecker.isPostureCacheExpired(context, null))
    }

    @Test
    fun withoutPlayStoreThePostureIsAPlayFailureAndTheNextRequestRuns() {
        DataManager.SessionConfigKey.get(context).cloudProjectNumber = "123456789"
        val helper = PlayIntegrityHelper.getInstance(context)
        val postures = ArrayList<Pair<DevicePosture, Nonce>>()
        // Each round starts only after the previous callback arrived, which shows that a failed
        // request does not block the next one.
        repeat(2) {
            helper.requestPostureCheck { posture, nonce -> postures.add(Pair(posture, nonce)) }
            val end = System.currentTimeMillis() + 20_000
            // The size postures.size <= it means this round's callback has not come yet. The loop
            // pumps the main looper until it does, or for at most 20 seconds.
            while (postures.size <= it && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(20)
            }
        }
        assertEquals(2, postures.size)
        val (posture, nonce) = postures[0]
        assertEquals("PLAY_FAILURE", posture.type)
        // The rejection names the Play Store error and the nonce the token was asked for.
        assertTrue(posture.data.contains("\"reason_type\":\"-2\""))
        assertTrue(posture.data.contains(nonce.nonce))
    }
}
