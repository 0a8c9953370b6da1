/*
 * A zero-argument function that returns an SLF4J logger for the JwtHelper class each time it is
 * called.
 */
package com.teltatec.pingonemfa

import kotlin.jvm.internal.Lambda
import org.slf4j.Logger
import org.slf4j.LoggerFactory

object JwtHelperLoggerProvider : Lambda<Logger>(0), Function0<Logger> {
    override fun invoke(): Logger {
        return LoggerFactory.getLogger(JwtHelper::class.java)
    }
}
