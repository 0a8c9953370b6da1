/*
 * Builds and posts the app's notifications on one shared channel: an authentication prompt with
 * confirm and deny buttons, and a plain title and body notification. Both kinds end in
 * postNotification, which always uses tag null and id 1, so a new notification replaces the one
 * showing and removeNotification clears whichever was posted last. createChannel must create the
 * channel id the builders use before anything is posted, since Android 8 and later drop
 * notifications on an unknown channel.
 */
package app.ping2

import android.app.ActivityOptions
import android.app.KeyguardManager
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Bundle
import app.util.ClientContext
import com.obdafen.authenticator.NotificationActionReceiver
import com.obdafen.authenticator.R
import com.obdafen.authenticator.uicomponents.AuthenticationActivity
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.google.gson.Gson
import com.teltatec.pingidsdkv2.NotificationObject
import timber.log.Timber

object NotificationHelper {

    /**
     * Reads the Ping notification object from the intent, builds a notification whose confirm and
     * deny buttons either broadcast to NotificationActionReceiver or open AuthenticationActivity,
     * and posts it. Which target a button gets depends on the lock state and on approve. Any
     * exception is logged and no notification is shown.
     */
    internal fun showAuthNotification(context: Context, intent: Intent, approve: Boolean) {
        try {
            Timber.i("Building auth notification")

            val notificationObject = intent.extras?.let {
                it.getParcelable<NotificationObject>("PingOneNotification")
            }

            // Without the notification object there is nothing to confirm or deny, so the method
            // logs and returns before building anything.
            if (notificationObject == null) {
                Timber.tag("NotificationsManager")
                Timber.e(RuntimeException("Intent doesn't contain notification"))
                return
            }
            // These options go only to the three activity PendingIntents, not to the broadcasts.
            // SDK 34 and 35 get one helper, 36 and later another, and older versions keep the
            // basic options.
            val options = ActivityOptions.makeBasic()
            val sdk = Build.VERSION.SDK_INT
            if (sdk >= 34 && sdk < 36) {
                options.applyApi34()
            } else if (sdk >= 36) {
                options.applyApi36()
            }
            val optionsToBundle = options.toBundle()

            // Prepare intents
            val screenIntent = Intent(context, AuthenticationActivity::class.java)
            val bundle = Bundle()
            bundle.putParcelable("PingOneNotification", notificationObject)
            // title and body are copied only when present, so the keys are missing downstream
            // whenever they were missing here.
            if (intent.hasExtra("title")) {
                bundle.putString("title", intent.getStringExtra("title"))
            }
            if (intent.hasExtra("body")) {
                bundle.putString("body", intent.getStringExtra("body"))
            }
            screenIntent.putExtras(bundle)
            // With approve set, the activity intent carries action_approve. The deny copy below
            // overwrites the action, so the two activity intents differ by action and request
            // code.
            if (approve) {
                screenIntent.action = "action_approve"
            }
            // Request code 0 with FLAG_UPDATE_CURRENT means a later call reuses this PendingIntent
            // and replaces its extras with the newer notification's.
            val openPendingIntent = PendingIntent.getActivity(context, 0, screenIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE, optionsToBundle)

            val denyScreenIntent = Intent(screenIntent)
            denyScreenIntent.action = "action_deny"

            val denyPendingIntent = PendingIntent.getActivity(context, 1, denyScreenIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE, optionsToBundle)
            // Tapping the body re-sends the incoming intent itself. The request code is the
            // current time masked to its low 28 bits, which keeps it non-negative and usually
            // different per call, so an older tap intent is not overwritten.
            val tapPendingIntent = PendingIntent.getActivity(context, (System.currentTimeMillis().toInt() and 0xfffffff), intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE, optionsToBundle)
            // A missing KeyguardManager is treated below as an unlocked device.
            val keyguardManager = context.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager?

            val channelId = "ebs_app_channel_id"

            var title: String
            var content: String

            val builder = NotificationCompat.Builder(context, channelId)
            // Gson returns null for a null or empty clientContext string, which is why later uses
            // are null-safe; malformed JSON throws and reaches the outer catch, so nothing is
            // posted.
            val clientContext = Gson().fromJson(notificationObject.clientContext, ClientContext::class.java)
            Timber.d("Client context: ${notificationObject.clientContext}")

            val inboxStyle = NotificationCompat.InboxStyle()
            builder.setStyle(inboxStyle)
            // The first inbox line is always clientContext.message(), or empty when no client
            // context was parsed.
            inboxStyle.addLine(clientContext?.message() ?: "")
            inboxStyle.setSummaryText("")

            // Step-up requests use fixed strings plus clientContext.message(); others use the
            // intent's title and body, falling back to resources.
            if (clientContext?.type() == "AUTHENTICATION") {
                content = context.getString(R.string.step_up_accounts)
                title = context.getString(R.string.step_up_transfer_between_accounts)
                content += "\n" + clientContext.message()
            } else {
                title = intent.getStringExtra("title") ?: context.getString(R.string.new_auth_notification_title)
                content = intent.getStringExtra("body") ?: context.getString(R.string.new_auth_notification_body)
                inboxStyle.addLine(content)
            }

            inboxStyle.setBigContentTitle(title)

            val approveBroadcastIntent = Intent(context, NotificationActionReceiver::class.java)
            approveBroadcastIntent.action = "com.obdafen.authenticator.APPROVE_AUTHENTICATION"
            approveBroadcastIntent.putExtras(bundle)
            // FLAG_CANCEL_CURRENT cancels any earlier broadcast with request code 1, so only the
            // newest notification's confirm broadcast stays live. Broadcast and activity request
            // codes do not collide with each other.
            val approveBroadcast = PendingIntent.getBroadcast(context, 1, approveBroadcastIntent, PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE)

            // Confirm broadcasts straight to the receiver only when the device is unlocked and
            // approve is false. For example, a locked device with approve false opens
            // AuthenticationActivity with no action set.
            val approveAction = NotificationCompat.Action.Builder(0, context.getString(R.string.confirm), if ((keyguardManager == null || !keyguardManager.isDeviceLocked) && !approve) approveBroadcast else openPendingIntent).build()

            val denyBroadcastIntent = Intent(context, NotificationActionReceiver::class.java)
            denyBroadcastIntent.action = "com.obdafen.authenticator.DENY_AUTHENTICATION"
            denyBroadcastIntent.putExtras(bundle)
            val denyBroadcast = PendingIntent.getBroadcast(context, 2, denyBroadcastIntent, PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE)
            // Deny ignores approve: an unlocked device goes to the receiver, and a locked one
            // opens the activity with action_deny.
            val denyAction = NotificationCompat.Action.Builder(
                0,
                context.getString(R.string.deny),
                if (keyguardManager == null || !keyguardManager.isDeviceLocked) {
                    denyBroadcast
                } else {
                    denyPendingIntent
                }
            ).build()

            builder.setContentTitle(title)
            builder.setContentText(content)
            // PRIORITY_MAX applies on Android 7.1 and lower; on newer versions the channel's
            // IMPORTANCE_HIGH governs heads-up display.
            builder.setPriority(NotificationCompat.PRIORITY_MAX)
            builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            builder.setColor(context.getColor(R.color.colorPrimaryDark))
            builder.setSmallIcon(R.mipmap.ebs_android_notification_logo)
            val largeIcon = BitmapFactory.decodeResource(context.resources, R.mipmap.ebs_android_logo)
            builder.setLargeIcon(largeIcon)
            builder.setContentIntent(tapPendingIntent)
            builder.addAction(approveAction)
            builder.addAction(denyAction)
            // The notification is dismissed by the system after 45 seconds, or as soon as it is
            // tapped through setAutoCancel.
            builder.setTimeoutAfter(45000L)
            builder.setAutoCancel(true)
            postNotification(builder, context)
        } catch (e: Exception) {
            Timber.e(e)
        }
    }



    /**
     * Posts a plain notification whose tap opens the given intent. It has no try/catch, so builder
     * or posting failures reach the caller. A missing title or body extra leaves that field unset.
     */
    internal fun showNotification(context: Context, intent: Intent) {
        val pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        val channelId = "ebs_app_channel_id"
        val builder = NotificationCompat.Builder(context, channelId)
        builder.setPriority(NotificationCompat.PRIORITY_MAX)
        builder.setVisibility(Notification.VISIBILITY_PUBLIC)
        builder.setColor(context.getColor(R.color.colorPrimaryDark))
        builder.setSmallIcon(R.mipmap.ebs_android_notification_logo)
        val bitmap = BitmapFactory.decodeResource(context.resources, R.mipmap.ebs_android_logo)
        builder.setLargeIcon(bitmap)
        builder.setContentIntent(pendingIntent)
        if (intent.hasExtra("title")) {
            val title = intent.getStringExtra("title")
            builder.setContentTitle(title)
        }
        if (intent.hasExtra("body")) {
            val body = intent.getStringExtra("body")
            builder.setContentText(body)
        }
        builder.setTimeoutAfter(45000L)
        builder.setAutoCancel(true)

        postNotification(builder, context)
    }

    @JvmStatic
    fun createChannel(context: Context): Boolean {
        try {
            val name = context.getString(R.string.notification_channel_name)
            val description = context.getString(R.string.notification_channel_description)
            val channelId = "ebs_app_channel_id"
            val importance = NotificationManager.IMPORTANCE_HIGH
            val channel = NotificationChannel(channelId, name, importance).apply {
                this.description = description
            }
            val notificationManager = NotificationManagerCompat.from(context)
            notificationManager.createNotificationChannel(channel)
            return true
        } catch (e: Exception) {
            Timber.e(e)
            return false
        }
    }

    /**
     * Cancels tag null, id 1, the only slot postNotification uses. Timber.tag applies only to the
     * next log call.
     */
    internal fun removeNotification(context: Context) {
        try {
            Timber.tag("NotificationsManager")
            Timber.i("removeNotification")
            val notificationManager = NotificationManagerCompat.from(context)
            notificationManager.cancel(null, 1)
        } catch (e: Exception) {
            Timber.e(e)
        }
    }

    /**
     * The builder is turned into a notification here, so every setting must be applied before this
     * call.
     */
    fun postNotification(builder: NotificationCompat.Builder, context: Context) {
        // NotificationManagerCompat queues side-channel notifications to its side-channel handler
        // instead of posting them directly.
        NotificationManagerCompat.from(context).notify(null, 1, builder.build())
    }
}
