package com.teltatec.pingonemfa

import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Function lazily providing the logger for the given owner
 * @param owner object for which logger is created
 */
class RegionResolverLoggerProvider(private val owner: RegionResolver) : () -> Logger {

    /**
     * The logger is named after the runtime class of owner, so a subclass gets its own logger
     * name.
     */
    override operator fun invoke() = LoggerFactory.getLogger(owner::class.java)
}
