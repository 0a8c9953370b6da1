package com.teltatec.pingonemfa

import android.content.Context
import org.slf4j.Logger
import org.slf4j.LoggerFactory

internal class ServiceHolder(context: Context) {
    /**
     * The logger is created on first use, not when the holder is built.
     */
    private val logger: Logger by lazy {
        LoggerFactory.getLogger(javaClass)
    }
}
