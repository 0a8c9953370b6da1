package com.obdafen.authenticator.config

import androidx.annotation.Keep

/**
 * A feature flag: read under [key] from the source [type] names, as a [valueType], falling back to
 * [defaultValue].
 */
@Keep
enum class Config(
    val key: String,
    val type: ConfigType,
    val valueType: Class<*>,
    val defaultValue: Any
) {
    GOOGLE_PLAY_INTEGRITY_ENABLED("google_play_integrity_enabled", ConfigType.REMOTE, Boolean::class.java, false),
    USE_APP_LINK_BY_DEFAULT("use_app_link_by_default", ConfigType.REMOTE, Boolean::class.java, true),
    ALLOW_ALTERNATIVE_AUTH("allow_alternative_auth", ConfigType.REMOTE, Boolean::class.java, true),
    OVERRIDE_REMOTE_CONFIG("override_remote_config", ConfigType.DEBUG, Boolean::class.java, false)
}
