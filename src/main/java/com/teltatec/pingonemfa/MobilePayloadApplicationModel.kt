package com.teltatec.pingonemfa

/**
 * Data class holding the mobile payload application.
 */
data class MobilePayloadApplicationModel(
        val bundleId: String
)
