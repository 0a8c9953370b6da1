/*
 * Keeps heartbeat records in a preferences DataStore named per app. drainHeartBeats reads a
 * snapshot of every set-valued entry, drops today's UTC date from each set, returns what is left
 * and then applies an edit. tryStoreDate writes a timestamp only when its UTC day differs from the
 * one already stored. findKeyFor and removeUserAgent act on a MutablePreferences the caller
 * already holds, so they are meant for use inside an edit block. Every method locks this instance,
 * and reads block the calling thread through runBlocking.
 */
package app.heartbeat

import android.content.Context
import androidx.datastore.preferences.protobuf.StringJoins
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.util.Date
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.runBlocking
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.core.stringSetPreferencesKey
import androidx.datastore.preferences.core.Preferences
import storage.DataStorage

class HeartBeatStorage(applicationContext: Context, firebaseApp: String) {
    /**
     * The file name joins the fixed prefix with firebaseApp, so each distinct app value gets its
     * own store.
     */
    val store = DataStorage(applicationContext, StringJoins.concat("FirebaseHeartBeat", firebaseApp))

    fun drainHeartBeats(): ArrayList<HeartBeatResult> {
        val resultList = ArrayList<HeartBeatResult>()
        synchronized(this) {
            val dateNow = toIsoDate(System.currentTimeMillis())
            val prefs = runBlocking { store.data.first() }.asMap()
            prefs.forEach {
                if (it.value is Set<*>) {
                    // Copies into a HashSet so today's date can be removed; a set holding today
                    // and one earlier day yields a one-element result, while a set holding only
                    // today is skipped.
                    val dates = HashSet(it.value as Set<String>)
                    dates.remove(dateNow)
                    if (dates.isNotEmpty()) {
                        resultList.add(HeartBeatResult(it.key.name, ArrayList(dates)))
                    }
                }
            }
            val now = System.currentTimeMillis()
            // Re-enters the monitor already held by the outer block, which JVM monitors permit, so
            // this does not wait.
            synchronized(this) {
                store.edit(StoreUpdate(now))
            }
        }
        return resultList
    }

    @Synchronized
    fun toIsoDate(timestamp: Long): String = Date(timestamp)
        .toInstant()
        .atOffset(ZoneOffset.UTC)
        .toLocalDateTime()
        .format(DateTimeFormatter.ISO_LOCAL_DATE)

    @Synchronized
    fun tryStoreDate(key: Preferences.Key<Long>, date: Long): Boolean {
        // An absent key reads as 0L, which formats as 1970-01-01, so the first call stores; a
        // later call on the same UTC day returns false without writing.
        if (toIsoDate(runBlocking { store.data.map { it[key] ?: 0L }.first() }) == toIsoDate(
                date
            )
        ) {
            return false
        }
        runBlocking<Preferences> {
            store.edit {
                it[key] = date
            }
        }
        return true
    }

    @Synchronized
    fun findKeyFor(prefs: MutablePreferences, userAgent: String): Preferences.Key<Set<String>>? {
        prefs.asMap().forEach {
            if (it.value is Set<*>) {
                (it.value as Set<*>).forEach { agent ->
                    if (userAgent == agent) {
                        return stringSetPreferencesKey(it.key.name)
                    }
                }
            }
        }
        return null
    }

    @Synchronized
    fun removeUserAgent(prefs: MutablePreferences, userAgent: String) {
        val key = findKeyFor(prefs, userAgent) ?: return
        // Works on a copy of the stored set and writes it back, treating a missing value as empty.
        val mutableAgentList = HashSet(prefs[key] ?: HashSet<String>()).apply {
            remove(userAgent)
        }
        // An emptied set removes the key entirely instead of storing an empty set.
        if (mutableAgentList.isEmpty()) {
            prefs.remove(key)
        } else {
            prefs.set(key, mutableAgentList)
        }
    }

    companion object {
        val GLOBAL_KEY: Preferences.Key<Long> = longPreferencesKey("fire-global")
        val COUNT_KEY: Preferences.Key<Long> = longPreferencesKey("fire-count")
        val LAST_USED_DATE_KEY: Preferences.Key<String> = stringPreferencesKey("last-used-date")
    }
}
