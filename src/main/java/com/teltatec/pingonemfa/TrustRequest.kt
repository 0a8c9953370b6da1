/*
 * A trust request, sent to the /trust path, that updates the database on success. It builds
 * mobile-device data and metadata from the context when it is created.
 */
package com.teltatec.pingonemfa

import android.content.Context

internal class TrustRequest(context: Context) : BaseRequest(context) {

    override val isDatabaseUpdatedOnSuccess: Boolean
        get() = true

    override val requestType: String
        get() = "trust"

    override val servicePostfix: String
        get() = "/trust"

    private val mobileDevice = MobileDeviceData(context)

    private val metadata = MetaData(context)

    /**
     * Must be assigned before it is read, otherwise lateinit throws
     * UninitializedPropertyAccessException.
     */
    lateinit var region: String
}
