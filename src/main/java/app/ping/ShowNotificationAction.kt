package app.ping

import android.content.Intent
import com.obdafen.authenticator.uicomponents.AuthenticationActivity
import com.teltatec.pingidsdkv2.NotificationObject

/**
 * Shows a request on the authentication screen, which asks the user to confirm or deny it; any
 * other screen hands the intent on to that one.
 */
class ShowNotificationAction(val activity: PingBaseActivity, val intent: Intent) {

    fun show(notification: NotificationObject, title: String, body: String) {
        if (activity is AuthenticationActivity) {
            activity.showRequest(notification, title, body)
            return
        }
        activity.startActivity(Intent(intent).setClass(activity, AuthenticationActivity::class.java))
    }
}
