/*
 * Routes each config read by its type: debug configs go to the local debug preferences and remote
 * configs go to the remote repository, with debug overrides allowed.
 */
package app.config

import com.obdafen.authenticator.config.Config
import com.obdafen.authenticator.config.ConfigType

internal class ConfigResolver(
  private val debugSource: DebugConfigSource,
  private val remoteSource: RemoteConfigRepository
) {

  fun <T> resolve(config: Config): T = when (config.type) {
    ConfigType.DEBUG -> debugSource.read(config)
    // A stored debug value wins over the remote one while overriding is enabled
    ConfigType.REMOTE -> if (debugSource.read(Config.OVERRIDE_REMOTE_CONFIG)) {
      // The remote value is read before the key check, so the remote lookup and its logging run
      // even when the debug value wins.
      val remoteValue = remoteSource.getValue<T>(config)
      if (debugSource.prefs.contains(config.key)) {
        debugSource.read(config)
      } else {
        remoteValue
      }
    } else remoteSource.getValue(config)
  }
}
