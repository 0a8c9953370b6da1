/*
 * Gson target for a posture response; a missing expiration time stays zero.
 */
package com.teltatec.pingonemfa

internal data class DevicePostureResponse(
    val postureExpirationTime: Long = 0,
)
