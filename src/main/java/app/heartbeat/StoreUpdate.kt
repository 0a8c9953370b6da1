package app.heartbeat

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences
import java.time.Instant
import java.time.ZoneOffset

/**
 * Clears the drained heartbeats: each user agent keeps only the day of [now] (UTC) if it had it, and
 * the count key holds the number of user agents left.
 */
class StoreUpdate(private val now: Long) : (MutablePreferences) -> Unit {
    override fun invoke(prefs: MutablePreferences) {
        val today = Instant.ofEpochMilli(now).atOffset(ZoneOffset.UTC).toLocalDate().toString()
        var left = 0L
        for ((key, value) in prefs.asMap()) {
            if (value !is Set<*>) continue
            @Suppress("UNCHECKED_CAST")
            val setKey = key as Preferences.Key<Set<String>>
            if (today in value) {
                prefs[setKey] = setOf(today)
                left++
            } else {
                prefs.remove(setKey)
            }
        }
        if (left == 0L) prefs.remove(HeartBeatStorage.COUNT_KEY) else prefs[HeartBeatStorage.COUNT_KEY] = left
    }
}
