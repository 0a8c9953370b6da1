package com.teltatec.pingonemfa

/**
 * Data class holding the mobile payload metadata.
 */
data class MobilePayloadMetaData(
        val application: MobilePayloadApplicationModel
)
