/*
 * Carries a device posture and nonce, with optional APK package name and certificate digests.
 */
package com.teltatec.pingonemfa

internal data class PingOnePostureModel(
    var posture: DevicePosture,

    var nonce: String,

    var apkPackageName: String? = null,

    var apkCertificateDigestSha256: com.google.gson.JsonArray? = null,
)
