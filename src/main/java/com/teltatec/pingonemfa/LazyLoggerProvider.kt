/*
 * On each invoke, returns an SLF4J logger named after the owner's runtime class, which makes it
 * usable as a lazy initializer.
 */
package com.teltatec.pingonemfa

import org.slf4j.Logger
import org.slf4j.LoggerFactory

internal class LazyLoggerProvider(
        private val owner: ServiceHolder
) : Function0<Logger> {

    override fun invoke(): Logger {
        return LoggerFactory.getLogger(owner.javaClass)
    }
}
