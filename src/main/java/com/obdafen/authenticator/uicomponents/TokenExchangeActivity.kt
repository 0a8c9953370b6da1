package com.obdafen.authenticator.uicomponents

import android.os.Bundle
import android.widget.TextView
import androidx.core.app.ActivityCompat
import app.auth.AuthStateStore
import app.gson.creation.ActivityCallback
import app.migration.OneTimePasscodeCallback
import app.migration.OtpStateConsumer
import app.migration.TokenExchangeCloseListener
import app.ping.PingBaseActivity
import app.ui.ShowErrorRunnable
import com.obdafen.authenticator.EBSApplication
import com.obdafen.authenticator.R
import com.teltatec.pingidsdkv2.PingOne
import net.openid.appauth.AuthorizationException
import net.openid.appauth.AuthorizationResponse
import net.openid.appauth.AuthorizationService

/**
 * Opened by AppAuth when the browser sign-in completes: exchanges the code for tokens
 * (ActivityCallback), pairs the device with the ID token's pairing key, then shows the one-time
 * passcode with its countdown. Opened without a sign-in result, it shows the passcode.
 */
class TokenExchangeActivity : PingBaseActivity() {
    lateinit var authService: AuthorizationService
    lateinit var authStateStore: AuthStateStore
    lateinit var passcodeView: TextView
    lateinit var timerView: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_token_exchange)
        passcodeView = ActivityCompat.requireViewById(this, R.id.passcodeView)
        timerView = ActivityCompat.requireViewById(this, R.id.timerView)
        ActivityCompat.requireViewById<TextView>(this, R.id.closeButton).setOnClickListener(TokenExchangeCloseListener(this))
        authStateStore = AuthStateStore.get(this)
        authService = AuthorizationService(this, LoginActivity.appAuthConfiguration(application as EBSApplication))

        val response = AuthorizationResponse.fromIntent(intent)
        val exception = AuthorizationException.fromIntent(intent)
        if (response != null) {
            authService.performTokenRequest(response.createTokenExchangeRequest(), ActivityCallback(this))
        } else if (exception != null) {
            ShowErrorRunnable(1, this, getString(R.string.authorization_fail)).run()
        } else {
            requestOtp()
        }
    }

    fun requestOtp() {
        PingOne.getOneTimePassCode(this, OneTimePasscodeCallback(this, OtpStateConsumer(this)))
    }

    /** The passcode's time ran out (or the user retries after a failure): a fresh one is asked for. */
    fun onOtpTimeout() {
        if (!isFinishing && !isDestroyed) {
            requestOtp()
        }
    }

    override fun onDestroy() {
        authService.dispose()
        super.onDestroy()
    }

    companion object {
        const val REQUEST_CODE = PingBaseActivity.DEFAULT_REQUEST_CODE
        const val requestId = REQUEST_CODE
    }
}
