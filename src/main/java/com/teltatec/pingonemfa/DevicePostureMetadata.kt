/*
 * Timing metadata for a device posture; clock defaults to construction-time epoch milliseconds.
 */
package com.teltatec.pingonemfa

data class DevicePostureMetadata(
        val playTimer: Float,
        val detectionDelta: Int,
        val clock: Long = System.currentTimeMillis()
)
