package com.teltatec.pingonemfa

/**
 * Represents data and metadata for a device posture
 */
data class DevicePosture(
        val type: String,
        val data: String,
        val metadata: DevicePostureMetadata
)
