/*
 * Supplies a logger named after the holder's runtime class, in a form usable as a lazy
 * initializer.
 */
package com.teltatec.pingonemfa

import org.slf4j.Logger
import org.slf4j.LoggerFactory

internal class DeviceInfoLoggerProvider(private val flow: DeviceInfoLoggerHolder) : () -> Logger {

    override fun invoke(): Logger {
        return LoggerFactory.getLogger(flow.javaClass)
    }
}
