/*
 * Checks HeartBeatStorage against the Robolectric application. tryStoreDate accepts a key's first
 * timestamp of each day and refuses later ones from that day. drainHeartBeats returns, for each
 * user-agent key, the dates before today and removes them from the store, keeping today's date.
 */
package app.heartbeat

import androidx.datastore.preferences.core.stringSetPreferencesKey
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.time.Instant

@RunWith(RobolectricTestRunner::class)
class HeartBeatStorageTest {
    /**
     * Turns an ISO-8601 instant such as 2024-01-01T08:00:00Z into epoch milliseconds.
     */
    private fun at(iso: String) = Instant.parse(iso).toEpochMilli()

    @Test
    fun recordsOncePerDayAndDrainsPastDays() {
        val storage = HeartBeatStorage(RuntimeEnvironment.getApplication(), "app")
        // The results are true for the first call of a day and false for 23:00 on that same day.
        // 00:30 on the next day gives true again.
        assertTrue(storage.tryStoreDate(HeartBeatStorage.GLOBAL_KEY, at("2024-01-01T08:00:00Z")))
        assertFalse(storage.tryStoreDate(HeartBeatStorage.GLOBAL_KEY, at("2024-01-01T23:00:00Z")))
        assertTrue(storage.tryStoreDate(HeartBeatStorage.GLOBAL_KEY, at("2024-01-02T00:30:00Z")))

        // The storage formats today itself, so the value compares equal to the dates it writes.
        val today = storage.toIsoDate(System.currentTimeMillis())
        val agent = stringSetPreferencesKey("agent/1")
        // Writes dates straight into the DataStore under a user-agent key, bypassing tryStoreDate.
        storage.store.edit { it[agent] = setOf("2024-01-01", "2024-01-02", today) }

        val drained = storage.drainHeartBeats()
        assertEquals(1, drained.size)
        assertEquals("agent/1", drained[0].userAgent)
        assertEquals(setOf("2024-01-01", "2024-01-02"), drained[0].usedDates.toSet())
        val left = runBlocking { storage.store.data.first() }
        // Only today's date survives the drain and COUNT_KEY drops to 1. A second drain has no
        // past dates left to return.
        assertEquals(setOf(today), left[agent])
        assertEquals(1L, left[HeartBeatStorage.COUNT_KEY])
        assertTrue(storage.drainHeartBeats().isEmpty())
    }
}
