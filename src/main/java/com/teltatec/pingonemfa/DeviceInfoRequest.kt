/*
 * Describes a devices request posted to /deviceInfo that leaves the database unchanged on success;
 * regionJwtJti starts null.
 */
package com.teltatec.pingonemfa

import android.content.Context

class DeviceInfoRequest(context: Context) : BaseRequest(context) {
    override val servicePostfix: String?
        get() = "/deviceInfo"
    override val isDatabaseUpdatedOnSuccess: Boolean
        get() = false
    override val requestType: String?
        get() = "devices"

    var regionJwtJti: String? = null
}
