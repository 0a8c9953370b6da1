package com.teltatec.pingonemfa

/**
 * The key-rotation state a region reports in its device-info reply; the two values that order a
 * rotation.
 */
enum class KeyRotationStatus {
    REQUIRED,
    NOT_COMPLETED,
}
