/*
 * Defines the geos request at the /geos path, reports false for updating the database on success,
 * and carries an optional mutable prefix.
 */
package com.teltatec.pingonemfa

import android.content.Context

 class GeosRequest(context: Context) : BaseRequest(context) {

    override val requestType: String
        get() = "geos"

    override val servicePostfix: String
        get() = "/geos"

    override val isDatabaseUpdatedOnSuccess: Boolean
        get() = false

    var prefix: String? = null
}
