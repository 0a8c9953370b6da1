package app.ping

import app.gson.creation.ActivityCallback
import app.migration.AuthenticationCountdownTimer
import com.obdafen.authenticator.uicomponents.AuthenticationActivity
import com.teltatec.pingidsdkv2.NotificationObject

/**
 * Approves a request without asking, as the notification's Confirm does. On the authentication
 * screen it shows its progress, and 3 s later the user goes on to the next screen.
 */
class ApproveNotificationAction(val activity: PingBaseActivity) {

    fun invoke(notification: NotificationObject) {
        if (activity is AuthenticationActivity) {
            activity.setInProgress(true)
            activity.showProgress(true)
            activity.countdownTimer = AuthenticationCountdownTimer(activity)
            activity.countdownTimer?.start()
        }
        notification.approve(activity, ActivityCallback(activity))
    }
}
