/*
 * Lists the two configuration kinds; @Keep keeps them through code shrinking.
 */
package com.obdafen.authenticator.config

import androidx.annotation.Keep

@Keep
enum class ConfigType {
    DEBUG,
    REMOTE
}
