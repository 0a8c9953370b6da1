/*
 * Builds the device-posture request for the "/devicePosture" service path. It carries the app's
 * package name, its signing-certificate hashes, a caller-set nonce and the posture. Gson writes
 * the @SerializedName fields, while geoCode is @Transient and so never appears in the payload.
 */
package com.teltatec.pingonemfa

import com.google.gson.annotations.SerializedName
import android.content.Context

internal class DevicePostureRequest(
        context: Context, geoCode: String?
) : BaseRequest(context) {

    @SerializedName("apkPackageName")
    private val apkPackageName: String = context.packageName

    @SerializedName("apkCertificateDigestSha256")
    private val apkCertificateDigestSha256 = AppCertificateHasher.getSigningCertificateHashes(context)

    @SerializedName("nonce")
    var nonce: String? = null

    @Transient
    internal var geoCode: String? = geoCode

    @SerializedName("posture")
    var posture: DevicePosture? = null
    private lateinit var random: String

    override val requestType: String get() {
        return "devicePosture"
    }

    override val servicePostfix: String get() {
        return "/devicePosture"
    }

    /**
     * Always true; per its name, a successful response for this request updates the database.
     */
    override val isDatabaseUpdatedOnSuccess: Boolean
        get() = true

    fun setRandom(random: String) {
        this.random = random
    }

    /**
     * jti is not declared here, so it comes from BaseRequest; callers fix the request id through
     * this setter.
     */
    fun setRequestId(jti: String) {
        this.jti = jti
    }

}
