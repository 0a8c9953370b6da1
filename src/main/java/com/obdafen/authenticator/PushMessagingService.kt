package com.obdafen.authenticator

import android.content.Intent
import app.logging.Logger
import app.ping.DeviceTokenCallback
import app.ping.PingPreferences
import app.ping2.NotificationHelper
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.obdafen.authenticator.uicomponents.AuthenticationActivity
import com.teltatec.pingidsdkv2.NotificationObject
import com.teltatec.pingidsdkv2.PingOne
import com.teltatec.pingidsdkv2.PingOneSDKError
import com.teltatec.pingidsdkv2.types.NotificationProvider

/**
 * Receives the app's push messages. Each goes to the SDK; a request it recognises is shown as a
 * notification with Confirm and Deny, a test push as a plain one, and a cancelled request removes
 * the notification. A new token is saved and handed to the SDK as the splash screen does with the
 * one it fetches.
 */
class PushMessagingService : FirebaseMessagingService() {

    override fun onMessageReceived(message: RemoteMessage) {
        PingOne.processRemoteNotification(this, message, object : PingOne.PingOneNotificationCallback {
            override fun onComplete(notification: NotificationObject?, error: PingOneSDKError?) {
                val context = this@PushMessagingService
                if (notification == null) {
                    Logger.info("Push not shown: %s", error)
                    return
                }
                if (notification.isCancelAuth) {
                    NotificationHelper.removeNotification(context)
                    return
                }
                // The screen that a tap opens gets the notification, title and body as extras.
                val intent = Intent(context, AuthenticationActivity::class.java)
                intent.putExtra("PingOneNotification", notification)
                message.notification?.title?.let { intent.putExtra("title", it) }
                message.notification?.body?.let { intent.putExtra("body", it) }
                if (notification.isTest) {
                    NotificationHelper.showNotification(context, intent)
                } else {
                    // Confirm always opens the screen; Deny runs in the background unless the
                    // device is locked.
                    NotificationHelper.showAuthNotification(context, intent, true)
                }
            }
        })
    }

    override fun onNewToken(token: String) {
        PingPreferences.savePushToken(this, token)
        PingOne.setDeviceToken(this, token, NotificationProvider.FCM, DeviceTokenCallback { stored ->
            Logger.info("Refreshed push token stored by the SDK: %s", stored)
        })
    }
}
