package com.obdafen.authenticator.uicomponents

import android.os.Bundle
import android.view.View
import android.widget.TextView
import app.gson.creation.AuthErrorCallback
import app.migration.AuthenticationCountdownTimer
import app.migration.AuthenticationDeniedTask
import app.ping.PingBaseActivity
import com.obdafen.authenticator.R
import com.teltatec.pingidsdkv2.NotificationObject
import com.teltatec.pingidsdkv2.PingOne
import com.teltatec.pingidsdkv2.PingOneSDKError

/**
 * The screen that a push notification opens: it shows the request with Confirm and Deny, or
 * carries out the action the notification chose, with its progress and the result dialog.
 */
class AuthenticationActivity : PingBaseActivity() {
    /** Runs while a silent approve is under way; the result tasks cancel it. */
    @JvmField
    var countdownTimer: AuthenticationCountdownTimer? = null
    private var content: View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        content()
    }

    /**
     * The layout, set on first use: the base's onCreate hands the intent on before this onCreate
     * goes on.
     */
    private fun content(): View =
        content ?: layoutInflater.inflate(R.layout.activity_authentication, null).also {
            content = it
            setContentView(it)
        }

    private fun view(id: Int): View = content().findViewById<View>(id)!!

    fun showRequest(notification: NotificationObject, title: String, body: String) {
        (view(R.id.authentication_title) as TextView).text = title
        (view(R.id.authentication_body) as TextView).text = body
        for (id in intArrayOf(R.id.authentication_confirm, R.id.authentication_deny)) {
            view(id).visibility = View.VISIBLE
        }
        view(R.id.authentication_confirm).setOnClickListener { approve(notification) }
        view(R.id.authentication_deny).setOnClickListener { deny(notification) }
    }

    /** Approves in the app; AuthErrorCallback shows a failure. */
    fun approve(notification: NotificationObject) {
        setInProgress(true)
        showProgress(true)
        @Suppress("DEPRECATION")
        notification.approve(this, AuthErrorCallback(this))
    }

    /** Denies; the result dialog finishes the screen. */
    fun deny(notification: NotificationObject) {
        setInProgress(true)
        showProgress(true)
        notification.deny(this, object : PingOne.PingOneSDKCallback {
            override fun onComplete(error: PingOneSDKError?) {
                runOnUiThread(AuthenticationDeniedTask(this@AuthenticationActivity, error))
            }
        })
    }

    /** While a request is under way, Confirm and Deny can't be pressed. */
    fun setInProgress(inProgress: Boolean) {
        view(R.id.authentication_confirm).isEnabled = !inProgress
        view(R.id.authentication_deny).isEnabled = !inProgress
    }

    fun showProgress(show: Boolean) {
        view(R.id.authentication_progress).visibility =
            if (show) View.VISIBLE else View.GONE
    }

    fun showErrorDialog(title: String?, message: String?, button: String?, orElse: Runnable?) {
        showInfoDialog(title, message, button, orElse)
    }

    companion object {
        const val requestId = PingBaseActivity.NONE
    }
}
