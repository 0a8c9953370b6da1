package com.obdafen.authenticator

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.ping.PingCallback
import com.teltatec.pingidsdkv2.NotificationObject

/**
 * Takes the notification's Deny in the background: the SDK denies the request, and PingCallback
 * removes the notification once that succeeds.
 */
class NotificationActionReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action != "com.obdafen.authenticator.DENY_AUTHENTICATION") {
            return
        }
        val notification = intent.extras?.getParcelable<NotificationObject>("PingOneNotification") ?: return
        notification.deny(context, PingCallback(0, context))
    }
}
