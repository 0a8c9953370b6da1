/*
 * Supplies a logger named after DynamicGeoRegistry through one shared instance.
 */
package com.teltatec.pingonemfa

import org.slf4j.Logger
import org.slf4j.LoggerFactory

internal class HolderLoggerProvider : () -> Logger {
    override fun invoke(): Logger {
        return LoggerFactory.getLogger(DynamicGeoRegistry::class.java)
    }

    companion object {
        val instance = HolderLoggerProvider()
    }
}
