package com.teltatec.pingonemfa

import android.content.Context

/**
 * This class is the base for requests sent to specific geo endpoint.
 * The [geoCode] parameter is used to let the SDK know what region this request needs to be sent to.
 *
 * @constructor Creates a GeoRequest to be used by constructing the request.
 *
 * @param context The application's Context.
 * @param geoCode The Geo Code of the region to send the request to.
 */
abstract class GeoRequest(context: Context, @Transient val geoCode: String) : BaseRequest(context)

/**
 * The pairing request: sends the pairing key to the geo named by geoCode, together with the
 * device's registration data. Its reply is a [DeviceRegistration].
 */
internal class GeoCodeRequest(context: Context, val pairingKey: String, geoCode: String) : GeoRequest(context, geoCode) {
    override val requestType: String
        get() = "pairing"
    override val servicePostfix: String
        get() = "/pairings"
    override val isDatabaseUpdatedOnSuccess: Boolean
        get() = true

    private val mobileDevice = MobileDeviceData(context)
}
