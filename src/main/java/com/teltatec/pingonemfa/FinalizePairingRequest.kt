package com.teltatec.pingonemfa

import android.content.Context

internal open class FinalizePairingRequest(
        context: Context,
        geoCode: String,
        private val pairingId: String,
        @field:a9.b_2("otp")
        private val otp: String?
) : GeoRequest(context, geoCode) {
    override fun getRequestType(): String = "finalizePairing"
    /**
     * The pairing id becomes part of the path, e.g. "abc" gives "/pairings/abc"; success also
     * updates the database.
     */
    override fun getServicePostfix(): String = String.format("/pairings/%s", pairingId)
    override val isDatabaseUpdatedOnSuccess: Boolean
        get() = true
}
