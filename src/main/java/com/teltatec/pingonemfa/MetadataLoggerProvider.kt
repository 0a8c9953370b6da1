/*
 * Supplies a logger named after the updater's runtime class; MetadataUpdater passes it to lazy.
 */
package com.teltatec.pingonemfa

import org.slf4j.Logger
import org.slf4j.LoggerFactory

internal class MetadataLoggerProvider(private val manager: MetadataUpdater) : () -> Logger {

    override fun invoke(): Logger {
        return LoggerFactory.getLogger(manager.javaClass)
    }
}
