/*
 * Claim request for an authentication code, tied to a geo code: it carries the code, targets the
 * /authenticationCodes service path and never asks for a database update on success.
 */
package com.teltatec.pingonemfa

import android.content.Context

internal class AuthenticationCodeClaimRequest(context: Context, val code: String, geoCode: String) : GeoRequest(context, geoCode) {

    override val servicePostfix: String
        get() = "/authenticationCodes"

    override val requestType: String
        get() = "claimAuthenticationCode"

    override val isDatabaseUpdatedOnSuccess: Boolean
        get() = false
}
