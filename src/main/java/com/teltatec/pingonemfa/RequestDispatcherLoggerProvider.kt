/*
 * Supplies a logger named after the runtime class of the owning dispatcher.
 */
package com.teltatec.pingonemfa

import org.slf4j.Logger
import org.slf4j.LoggerFactory

internal class RequestDispatcherLoggerProvider(private val owner: RequestDispatcher) : () -> Logger {
    override fun invoke(): Logger {
        return LoggerFactory.getLogger(owner::class.java)
    }
}
