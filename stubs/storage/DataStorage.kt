// Stand-in for Firebase's blocking preferences store (storage.DataStorage; the served
// firebase-common 20.0.0 predates it). It hands on to AndroidX DataStore: one preferences file per
// name, data as a flow, and edit blocking until the change is written.
package storage

import android.content.Context
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import java.io.File
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.runBlocking

class DataStorage(context: Context, name: String) {
    private val store = PreferenceDataStoreFactory.create {
        File(context.applicationContext.filesDir, "datastore/$name.preferences_pb")
    }

    val data: Flow<Preferences> get() = store.data

    fun edit(transform: (MutablePreferences) -> Unit): Preferences = runBlocking {
        store.edit { transform(it) }
    }
}
