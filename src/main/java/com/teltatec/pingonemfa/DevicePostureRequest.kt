package com.teltatec.pingonemfa

import a9.b_2
import android.content.Context

internal class DevicePostureRequest(
        context: Context, geoCode: String?
) : BaseRequest(context) {

    @b_2("apkPackageName")
    private val apkPackageName: String = context.packageName

    @b_2("apkCertificateDigestSha256")
    private val apkCertificateDigestSha256 = AppCertificateHasher.getSigningCertificateHashes(context)

    @b_2("nonce")
    var nonce: String? = null

    @Transient
    internal var geoCode: String? = geoCode

    @b_2("posture")
    var posture: DevicePosture? = null
    /**
     * setRandom must run before random is read, or the lateinit read throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var random: String

    override fun getRequestType(): String {
        return "devicePosture"
    }

    override fun getServicePostfix(): String {
        return "/devicePosture"
    }

    /**
     * Always true, so a successful response for this request updates the database.
     */
    override val isDatabaseUpdatedOnSuccess: Boolean
        get() = true

    fun setRandom(random: String) {
        this.random = random
    }

    fun setRequestId(jti: String) {
        setJti(jti)
    }

}
