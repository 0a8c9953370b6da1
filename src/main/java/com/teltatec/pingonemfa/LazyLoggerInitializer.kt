/*
 * A function object that returns an slf4j logger named after the owner's runtime class, for use
 * with lazy.
 */
package com.teltatec.pingonemfa

import org.slf4j.Logger
import org.slf4j.LoggerFactory

class LazyLoggerInitializer(private val owner:Any):()->Logger {

    override fun invoke(): Logger {

        val loggerClass = this.owner.javaClass
        return LoggerFactory.getLogger(loggerClass)
    }
}
