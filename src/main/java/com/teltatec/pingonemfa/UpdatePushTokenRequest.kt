package com.teltatec.pingonemfa

import android.content.Context

class UpdatePushTokenRequest(
    context: Context,
    private val pushToken: String,
    private val notificationProvider: String): BaseRequest(context) {
    override fun getRequestType(): String {
        return "update_push_token"
    }

    override fun getServicePostfix(): String {
        return "/updatePushToken"
    }

    /**
     * Returning true marks a successful push token update as one that changes stored data.
     */
    override fun isDatabaseUpdatedOnSuccess(): Boolean {
        return true
    }
}
