/*
 * Receives PingOne SDK completion results and branches on kind: 0 handles the outcome of a
 * notification deny, and any other value handles SDK initialization. In both branches, target is
 * cast to Context, so any other type throws ClassCastException. A successful initialization sets
 * the configured flag that PingBaseActivity checks. A failed one is logged and tracked, and is
 * also reported when configuration has not been set.
 */
package app.ping

import app.analytics.Analytics
import app.analytics.AnalyticsEvent
import android.content.Context
import android.widget.Toast
import com.teltatec.pingidsdkv2.PingOne
import com.teltatec.pingidsdkv2.PingOneSDKError
import com.teltatec.pingidsdkv2.error.PingOneSDKErrorType
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import app.logging.Logger
import app.ping2.NotificationHelper

/**
 * Handler for PingOne SDK callbacks.
 * Includes handling of errors that might be thrown during initialization
 */
class PingCallback(val kind: Int, val target: Any) : PingOne.PingOneSDKCallback {

    override fun onComplete(e: PingOneSDKError?) {
        when (kind) {
            0 -> {
                val context = target as Context
                // A failure is logged and tracked as pingAuthPushFailed, and the notification
                // stays. Success removes it through NotificationHelper.
                if (e != null) {
                    Logger.tag("NotificationActionReceiver")
                    Logger.error("Auth notification deny action failed %s", e)
                    Analytics.track(AnalyticsEvent("pingAuthPushFailed", 1, e.toString()))
                } else {
                    Logger.tag("NotificationActionReceiver")
                    Logger.error("Auth notification deny action successful")
                    NotificationHelper.removeNotification(context)
                }
            }
            else -> {
                val context =  target as Context
                if (e != null) {
                    Logger.error("PingOne SDK initialization failed : %s", e.message)
                    Analytics.track(AnalyticsEvent("pingPayloadNotGenerated", 1, "PingOne SDK initialization failed : " + e.message, e.code.toString()))
                    // Once configured, a failure is logged as critical only. Before that,
                    // CANNOT_UPDATE_GEO is reported as an IllegalStateException with no toast, and
                    // any other code is reported and shown to the user.
                    if (PingPreferences.isPingConfigured(context)) {
                        Logger.critical(e.message)
                    } else {
                        if (e.code == PingOneSDKErrorType.CANNOT_UPDATE_GEO.errorCode) {
                            Logger.report(
                                IllegalStateException(
                                    e.message
                                )
                            )
                        } else {
                            Logger.report(RuntimeException(e.message))
                            val message: String = e.message
                            // Tell the user on the main thread
                            MainScope().launch {
                                Toast.makeText(context, message, Toast.LENGTH_LONG).show()
                            }
                        }
                    }
                } else {
                    Logger.error("PingOne SDK initialized successfully")
                    PingPreferences.setPingConfigured(context, true)
                }
            }
        }
    }
}
