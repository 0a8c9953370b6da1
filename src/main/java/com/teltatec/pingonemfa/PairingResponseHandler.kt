package com.teltatec.pingonemfa

import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Holds the logger that pairing finalization writes its posture updates to.
 */
internal class PairingResponseHandler {
    val logger: Logger by lazy {
        LoggerFactory.getLogger(this::class.java)
    }
}
