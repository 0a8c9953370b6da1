/*
 * Wraps a Firebase Remote Config instance for reading typed config values. Construction applies
 * fetch settings, starts a fetch with the stored minimum interval and chains the follow-up tasks,
 * ending in RemoteConfigFetchHandler, without waiting for any of them. getValue serves only
 * configs mapped to true in overrides. It looks the key up in the activated store and then the
 * default store, converts only an activated string to the config's value type, and otherwise
 * returns Config.defaultValue.
 */
package app.config

import com.obdafen.authenticator.config.Config
import com.google.android.gms.common.util.BiConsumer
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseApp
import com.google.firebase.remoteconfig.internal.ConfigContainer
import e7.v_2
import java.util.concurrent.Executor
import org.json.JSONException
import p8.j
import p8.n_2
import q8.k_2
import timber.log.Timber

internal class RemoteConfigRepository {

  /**
   * Resolved from the default FirebaseApp, so Firebase must be initialized before this class is
   * created or construction throws.
   */
  private val remoteConfig: p8.e_2 = FirebaseApp.getInstance().get(n_2::class.java).b()

  /**
   * Only these configs are wired to remote values; every other config, or one mapped to false,
   * gets its default.
   */
  private val overrides = mapOf(
    Config.USE_APP_LINK_BY_DEFAULT to true,
    Config.ALLOW_ALTERNATIVE_AUTH to true,
    Config.GOOGLE_PLAY_INTEGRITY_ENABLED to true,
  )

  init {
    // Settings with a minimum fetch interval of 3600 seconds
    val settingsBuilder = j.a_2()
    settingsBuilder.a = com.google.firebase.remoteconfig.internal.c_2.i
    settingsBuilder.a = 3600L
    val settings = j(settingsBuilder)
    val executor: Executor = remoteConfig.b
    // Settings are applied as a task on the instance's executor and are not awaited.
    Tasks.call(executor, p8.c_2(remoteConfig, settings))

    // Fetch with the stored minimum interval, then report the outcome
    val fetchHandler = remoteConfig.e
    val minimumFetchInterval = fetchHandler.g.a.getLong(
      "minimum_fetch_interval_in_seconds",
      com.google.firebase.remoteconfig.internal.c_2.i
    )
    // Copied so that adding the fetch-type header leaves the handler's own header map unchanged.
    val headers = HashMap(fetchHandler.h)
    headers["X-Firebase-RC-Fetch-Type"] = "BASE/1"
    val fetchTask = fetchHandler.e.b().continueWithTask(
      fetchHandler.c,
      q8.f_2(fetchHandler, minimumFetchInterval, headers)
    )
    // If any step fails, the later success steps are skipped and the failure reaches the handler,
    // which tracks remoteConfigFetchFailed.
    fetchTask.onSuccessTask(v_2.INSTANCE, androidx.datastore.preferences.protobuf.l_2())
      .onSuccessTask(executor, k7.c_2(remoteConfig))
      .addOnCompleteListener(RemoteConfigFetchHandler())
  }

  @Suppress("UNCHECKED_CAST")
  fun <T> getValue(config: Config): T {
    if (overrides[config] == true) {
      val key = config.key
      val parameterHandler = remoteConfig.f
      val activatedConfigs = parameterHandler.c.c()
      // A missing key makes getString throw JSONException, which is treated the same as an absent
      // store.
      val activatedString: String? = if (activatedConfigs != null) {
        try {
          activatedConfigs.b.getString(key)
        } catch (e: JSONException) {
          null
        }
      } else {
        null
      }
      val remoteValue: o7.b_2
      if (activatedString != null) {
        // Notify the registered listeners about the read value
        val activatedContainer = parameterHandler.c.c()
        if (activatedContainer != null) {
          // The set's lock is held while listeners are queued, so the set is not changed mid-loop;
          // each listener then runs through execute rather than inline on this thread.
          synchronized(parameterHandler.a) {
            for (listener in parameterHandler.a as HashSet<BiConsumer<String, ConfigContainer>>) {
              parameterHandler.b.execute { listener.accept(key, activatedContainer) }
            }
          }
        }
        // The second argument records the source: 2 for the activated store, 1 for defaults, and 0
        // with an empty string when neither has the key.
        remoteValue = o7.b_2(activatedString, 2)
      } else {
        val defaultConfigs = parameterHandler.d.c()
        var defaultString: String? = null
        if (defaultConfigs != null) {
          try {
            defaultString = defaultConfigs.b.getString(key)
          } catch (e: JSONException) {
          }
        }
        remoteValue = if (defaultString != null) {
          o7.b_2(defaultString, 1)
        } else {
          o7.b_2("", 0)
        }
      }

      // Only a value from the activated configs is used; anything else falls back to the default
      if (remoteValue.b == 2) {
        val value = when (config.valueType) {
          Boolean::class.java -> {
            // The trimmed string must match one of the two patterns, giving true or false; any
            // other text throws IllegalArgumentException out of getValue and resolve.
            var booleanValue = true
            val source = remoteValue.b
            if (source != 0) {
              val trimmed = (if (source == 0) "" else remoteValue.a as String).trim()
              if (!k_2.e.matcher(trimmed).matches()) {
                if (!k_2.f.matcher(trimmed).matches()) {
                  throw IllegalArgumentException("[Value: $trimmed] cannot be converted to a boolean.")
                }
                booleanValue = false
              }
            } else {
              booleanValue = false
            }
            booleanValue
          }

          String::class.java -> {
            if (remoteValue.b == 0) "" else remoteValue.a as String
          }

          Long::class.java -> {
            val source = remoteValue.b
            if (source == 0) {
              0L
            } else {
              val trimmed = (if (source == 0) "" else remoteValue.a as String).trim()
              try {
                // For example, " 42 " trims to 42L, while "4.2" fails and is rethrown as
                // IllegalArgumentException.
                java.lang.Long.valueOf(trimmed)
              } catch (e: NumberFormatException) {
                throw IllegalArgumentException("[Value: $trimmed] cannot be converted to a long.", e)
              }
            }
          }

          Double::class.java -> {
            val source = remoteValue.b
            if (source == 0) {
              0.0
            } else {
              val trimmed = (if (source == 0) "" else remoteValue.a as String).trim()
              try {
                java.lang.Double.valueOf(trimmed)
              } catch (e: NumberFormatException) {
                throw IllegalArgumentException("[Value: $trimmed] cannot be converted to a double.", e)
              }
            }
          }

          Float::class.java -> {
            val trimmed = (remoteValue.a as String).trim()
            try {
              java.lang.Float.valueOf(trimmed)
            } catch (e: NumberFormatException) {
              throw IllegalArgumentException("[Value: $trimmed] cannot be converted to a float.", e)
            }
          }

          else -> {
            // Unsupported value types are logged and fall back to the config default.
            Timber.e(
              IllegalArgumentException("Invalid remote config type"),
              "[RemoteConfig] Invalid type ${config.valueType.name}"
            )
            config.defaultValue
          }
        }
        Timber.d("[RemoteConfig] Get %s with remote value %s", config.key, value)
        return value as T
      }
      val defaultValue = config.defaultValue
      Timber.d("[RemoteConfig] %s defaults to %s", config.key, defaultValue)
      return defaultValue as T
    }
    val defaultValue = config.defaultValue
    Timber.d("[RemoteConfig] Not wired %s defaults to %s", config.key, defaultValue)
    return defaultValue as T
  }
}
