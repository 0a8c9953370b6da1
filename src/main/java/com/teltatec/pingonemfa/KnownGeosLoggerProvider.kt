package com.teltatec.pingonemfa

import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Typed to KnownGeos; the logger is named after that owner's runtime class.
 */
class KnownGeosLoggerProvider(private val owner:KnownGeos):()-> org.slf4j.Logger {

    override fun invoke(): Logger {

        val loggerClass = this.owner.javaClass
        return LoggerFactory.getLogger(loggerClass)
    }
}
