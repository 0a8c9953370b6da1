/*
 * A geo-coded request of type testPushToken, sent to the /testPushToken path, that does not update
 * the database on success.
 */
package com.teltatec.pingonemfa

import android.content.Context

internal class TestPushTokenRequest(context: Context, geoCode: String) : GeoRequest(context, geoCode) {

    override val isDatabaseUpdatedOnSuccess: Boolean
        get() = false

    override val requestType: String
        get() = "testPushToken"

    override val servicePostfix: String
        get() = "/testPushToken"

    /**
     * Must be set before it is read, or lateinit throws.
     */
    lateinit var pushToken: String
}
