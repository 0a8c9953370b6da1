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
import app.util.ClientContext
import com.obdafen.authenticator.NotificationActionReceiver
import com.obdafen.authenticator.R
import com.obdafen.authenticator.uicomponents.AuthenticationActivity
import com.google.gson.Gson
import com.teltatec.pingidsdkv2.NotificationObject
import e0.k_2
import e0.n_2
import e0.p_2
import e0.s_2

/**
 * Every post and cancel here uses notification id 1 on one channel id, so a new notification
 * replaces the previous one.
 */
object NotificationHelper {

    /**
     * Builds a confirm/deny notification from an intent carrying a PingOne NotificationObject. Any
     * exception is logged and swallowed, so nothing is shown.
     */
    internal fun showAuthNotification(context: Context, intent: Intent, approve: Boolean) {
        try {
            tb.a_2.a.e("Building auth notification")

            val notificationObject = intent.extras?.let {
                m0.a_2.a(it, "PingOneNotification", NotificationObject::class.java)
            }

            // Without the payload there is nothing to confirm, so this logs and posts nothing.
            if (notificationObject == null) {
                tb.a_2.a.k("NotificationsManager")
                tb.a_2.a.c(RuntimeException("Intent doesn't contain notification"))
                return
            }
            val options = ActivityOptions.makeBasic()
            val sdk = Build.VERSION.SDK_INT
            // API 34–35 and 36+ take separate option paths; below 34 the options stay basic.
            if (sdk >= 34 && sdk < 36) {
                options.applyApi34()
            } else if (sdk >= 36) {
                options.applyApi36()
            }
            val optionsToBundle = options.toBundle()

            // Prepare intents
            val intent2 = Intent(context, AuthenticationActivity::class.java)
            val bundle = m0.b_2.a(
                "PingOneNotification" to notificationObject
            )
            if (intent.hasExtra("title")) {
                bundle.putString("title", intent.getStringExtra("title"))
            }
            if (intent.hasExtra("body")) {
                bundle.putString("body", intent.getStringExtra("body"))
            }
            intent2.putExtras(bundle)
            if (approve) {
                intent2.action = "action_approve"
            }
            // Request codes 0 and 1 keep these two activity intents apart, because Intent equality
            // ignores extras and FLAG_UPDATE_CURRENT would otherwise overwrite one with the other.
            val openPendingIntent = PendingIntent.getActivity(context, 0, intent2, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE, optionsToBundle)

            val intent3 = Intent(intent2)
            if (approve) {
                intent3.action = "action_deny"
            }

            val denyPendingIntent = PendingIntent.getActivity(context, 1, intent3, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE, optionsToBundle)
            // Masking to 28 bits keeps the request code non-negative (0..268435455), and the
            // varying code stops each tap intent replacing the last.
            val openPendingIntent2 = PendingIntent.getActivity(context, (System.currentTimeMillis().toInt() and 0xfffffff), intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE, optionsToBundle)
            val keyguardManager = context.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager?

            val channelId = "ebs_app_channel_id"

            var title: String
            var content: String

            val builder = n_2(context, channelId)
            val clientContext = Gson().b(ClientContext::class.java, notificationObject.clientContext)
            tb.a_2.a.a("Client context: ${notificationObject.clientContext}")

            val bigTextStyle = p_2()
            val textLineList = arrayListOf<CharSequence>()
            bigTextStyle.e = textLineList
            bigTextStyle.c(builder)
            // The first big-text line is always clientContext.a(), or empty when no client context
            // was parsed.
            textLineList.add(n_2.b(clientContext?.a() ?: ""))
            bigTextStyle.c = n_2.b("")
            bigTextStyle.d = true

            // Step-up requests use fixed strings plus clientContext.a(); others use the intent's
            // title and body, falling back to resources.
            if (clientContext?.b() == "AUTHENTICATION") {
                content = context.getString(R.string.step_up_accounts)
                title = context.getString(R.string.step_up_transfer_between_accounts)
                content += "\n" + clientContext.a()
            } else {
                title = intent.getStringExtra("title") ?: context.getString(R.string.new_auth_notification_title)
                content = intent.getStringExtra("body") ?: context.getString(R.string.new_auth_notification_body)
                textLineList.add(n_2.b(content))
            }

            bigTextStyle.b = n_2.b(title)

            val siIntent = Intent(context, NotificationActionReceiver::class.java)
            siIntent.action = "com.obdafen.authenticator.APPROVE_AUTHENTICATION"
            siIntent.putExtras(bundle)
            // FLAG_CANCEL_CURRENT discards an earlier broadcast with this code, so the new extras
            // apply.
            val approveBroadcast = PendingIntent.getBroadcast(context, 1, siIntent, PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE)

            // Confirm runs in the background only when the device isn't locked (or no keyguard
            // service exists) and approve is false; otherwise it opens the activity.
            val approveAction = k_2.a_2(context.getString(R.string.confirm), if ((keyguardManager == null || !keyguardManager.isDeviceLocked) && !approve) approveBroadcast else openPendingIntent).a()

            val siIntent2 = Intent(context, NotificationActionReceiver::class.java)
            siIntent2.action = "com.obdafen.authenticator.DENY_AUTHENTICATION"
            siIntent2.putExtras(bundle)
            val denyBroadcast = PendingIntent.getBroadcast(context, 2, siIntent2, PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE)
            val denyAction = k_2.a_2(
                context.getString(R.string.deny),
                if (keyguardManager == null || !keyguardManager.isDeviceLocked) {
                    denyBroadcast
                } else {
                    denyPendingIntent
                }
            ).a()

            builder.e = n_2.b(title)
            builder.f = n_2.b(content)
            builder.j = 2
            builder.p = 1
            builder.o = context.getColor(R.color.colorPrimaryDark)
            builder.t.icon = R.mipmap.ebs_android_notification_logo
            val bitmapDrawable = BitmapFactory.decodeResource(context.resources, R.mipmap.ebs_android_logo)
            builder.d(bitmapDrawable)
            builder.g = openPendingIntent2
            builder.b.add(approveAction)
            builder.b.add(denyAction)
            builder.r = 45000L
            builder.c(true)
            postNotification(builder, context)
        } catch (e: Exception) {
            tb.a_2.a.c(e)
        }
    }



    /**
     * Tapping fires the given intent; title and body are set only when present as extras.
     */
    internal fun showNotification(context: Context, intent: Intent) {
        val pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        val channelId = "ebs_app_channel_id"
        val builder = n_2(context, channelId)
        builder.j = 2
        builder.p = Notification.VISIBILITY_PUBLIC
        builder.o = context.getColor(R.color.colorPrimaryDark)
        builder.t.icon = R.mipmap.ebs_android_notification_logo
        val bitmap = BitmapFactory.decodeResource(context.resources, R.mipmap.ebs_android_logo)
        builder.d(bitmap)
        builder.g = pendingIntent
        if (intent.hasExtra("title")) {
            val title = intent.getStringExtra("title")
            builder.e = n_2.b(title)
        }
        if (intent.hasExtra("body")) {
            val body = intent.getStringExtra("body")
            builder.f = n_2.b(body)
        }
        builder.r = 45000L
        builder.c(true)

        postNotification(builder, context)
    }

    /**
     * Returns false instead of throwing, so callers can react when the channel posts rely on
     * couldn't be created.
     */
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
            val notificationManager = s_2(context)
            notificationManager.a.createNotificationChannel(channel)
            return true
        } catch (e: Exception) {
            tb.a_2.a.c(e)
            return false
        }
    }

    /**
     * Tag null and id 1 match what postNotification uses.
     */
    internal fun removeNotification(context: Context) {
        try {
            tb.a_2.a.k("NotificationsManager")
            tb.a_2.a.e("removeNotification")
            val notificationManager = s_2(context)
            notificationManager.a.cancel(null, 1)
        } catch (e: Exception) {
            tb.a_2.a.c(e)
        }
    }

    fun postNotification(builder: n_2, context: Context) {
        val managerCompat = s_2(context)
        val notification = builder.a()
        val notificationManager = managerCompat.a
        val extras = notification.extras
        // Side-channel notifications are queued to the side-channel handler instead of being posted directly
        if (extras != null && extras.getBoolean("android.support.useSideChannel")) {
            val task = s_2.a_2(context.packageName, notification)
            synchronized(s_2.e) {
                // Created once under the lock from the application context, so later calls reuse
                // it.
                if (s_2.f == null) {
                    s_2.f = s_2.c_2(context.applicationContext)
                }
                s_2.f.b.obtainMessage(0, task).sendToTarget()
            }
            // Clears any directly posted copy with id 1.
            notificationManager.cancel(null, 1)
            return
        }
        notificationManager.notify(null, 1, notification)
    }
}
