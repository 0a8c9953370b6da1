/*
 * Describes a push-token update request to the base request machinery, marking it as one that
 * updates the database on success.
 */
package com.teltatec.pingonemfa

import android.content.Context

class UpdatePushTokenRequest(
    context: Context,
    private val pushToken: String,
    private val notificationProvider: String): BaseRequest(context) {
    override val requestType: String get() {
        return "update_push_token"
    }

    override val servicePostfix: String get() {
        return "/updatePushToken"
    }

    override val isDatabaseUpdatedOnSuccess: Boolean get() {
        return true
    }
}
