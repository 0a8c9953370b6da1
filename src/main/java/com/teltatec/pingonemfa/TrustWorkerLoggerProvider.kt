/*
 * Supplies a logger named after the worker's runtime class, in a form usable as a lazy
 * initializer.
 */
package com.teltatec.pingonemfa

import com.teltatec.pingidsdkv2.startup.TrustWorker
import org.slf4j.Logger
import org.slf4j.LoggerFactory

internal class TrustWorkerLoggerProvider(private val worker: TrustWorker) : () -> Logger {

    override fun invoke(): Logger {
        return LoggerFactory.getLogger(worker.javaClass)
    }
}
