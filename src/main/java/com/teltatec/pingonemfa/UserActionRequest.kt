/*
 * Geo request that posts a user action to the push's link url and carries the action, the method
 * and optional number matching.
 */
package com.teltatec.pingonemfa

import android.content.Context

internal class UserActionRequest constructor(
    context: Context,
    geoCode: String
) : GeoRequest(context, geoCode) {
    override val requestType: String?
        get() = "user_action"

    override val isDatabaseUpdatedOnSuccess: Boolean
        get() = false

    override val servicePostfix: String?
        get() = url

    /**
     * Must be set before servicePostfix is read, or the lateinit access throws.
     */
    lateinit var url: String
    var action: String? = null
    var method: String? = null
    private var numberMatching: NumberMatching? = null

    fun setNumberMatching(number: Int) {
        numberMatching = NumberMatching(number)
    }
}
