/*
 * Describes a finalizePairing geo request addressed to the pairing it completes, with the optional
 * otp serialized under the JSON key "otp".
 */
package com.teltatec.pingonemfa

import android.content.Context

internal open class FinalizePairingRequest(
        context: Context,
        geoCode: String,
        private val pairingId: String,
        @field:com.google.gson.annotations.SerializedName("otp")
        private val otp: String?
) : GeoRequest(context, geoCode) {
    override val requestType: String get() = "finalizePairing"
    /**
     * For pairingId "abc" this yields "/pairings/abc".
     */
    override val servicePostfix: String get() = String.format("/pairings/%s", pairingId)
    override val isDatabaseUpdatedOnSuccess: Boolean
        get() = true
}
