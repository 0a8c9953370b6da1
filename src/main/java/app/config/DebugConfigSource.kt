/*
 * Reads debug config values from a private SharedPreferences file. It picks the typed getter from
 * the config's declared value type and uses the config's default when the key is unset.
 */
package app.config

import android.content.Context
import android.content.SharedPreferences
import com.obdafen.authenticator.EBSApplication
import com.obdafen.authenticator.config.Config
import timber.log.Timber

internal class DebugConfigSource(application: EBSApplication) {

  /**
   * Public so ConfigResolver can check whether a key was stored before preferring it.
   */
  val prefs: SharedPreferences =
    application.getSharedPreferences("debug_config_preferences", Context.MODE_PRIVATE)

  @Suppress("UNCHECKED_CAST")
  fun <T> read(config: Config): T {
    return when (config.valueType) {
      Boolean::class.java -> {
        prefs.getBoolean(config.key, config.defaultValue as Boolean) as T
      }

      String::class.java -> {
        prefs.getString(config.key, config.defaultValue as String) as T
      }

      Long::class.java -> {
        prefs.getLong(config.key, config.defaultValue as Long) as T
      }

      Float::class.java -> {
        prefs.getFloat(config.key, config.defaultValue as Float) as T
      }

      // Doubles are stored as floats, so precision is lost: a default of 0.1 comes back as
      // 0.10000000149011612.
      Double::class.java -> {
        prefs.getFloat(config.key, (config.defaultValue as Double).toFloat()).toDouble() as T
      }

      else -> {
        // Unsupported types are logged and answered with the default, without touching the
        // preferences.
        Timber.e(
          IllegalArgumentException("Invalid debug config type"),
          "[DebugConfig] Invalid type ${config.valueType.name} for get"
        )
        return config.defaultValue as T
      }
    }
  }
}
