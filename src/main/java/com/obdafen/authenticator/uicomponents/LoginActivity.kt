package com.obdafen.authenticator.uicomponents

import android.net.Uri
import android.os.Bundle
import android.widget.Button
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.app.ActivityCompat
import app.dialog.AlertDialogFactory
import app.migration.LoginLongClickListener
import app.migration.LoginResetRunnable
import app.migration.LoginStartTask
import app.migration.MobilePayloadCallback
import app.ping.PingBaseActivity
import com.obdafen.authenticator.EBSApplication
import com.obdafen.authenticator.R
import com.obdafen.authenticator.config.Config
import com.teltatec.pingidsdkv2.PingOne
import java.util.function.Supplier
import net.openid.appauth.AppAuthConfiguration
import net.openid.appauth.AuthorizationService
import net.openid.appauth.AuthorizationServiceConfiguration

/**
 * Sign-in: a tap asks the SDK for a mobile payload, and MobilePayloadCallback sends it with an
 * authorization-code request (PKCE) to the sign-in service in a browser tab. A long press offers
 * the alternative sign-in where the feature flag allows it.
 */
class LoginActivity : PingBaseActivity() {
    @JvmField
    val tag = "LoginActivity"
    lateinit var authService: AuthorizationService
    lateinit var loginButton: Button
    @JvmField
    val authConfigProvider = Supplier<CustomTabsIntent> { authService.createCustomTabsIntentBuilder().build() }
    /** Set by a long press that offers no options, so the click that follows is dropped. */
    @JvmField
    var suppressClick = false
    @JvmField
    var longPressed = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        authService = AuthorizationService(this, appAuthConfiguration(application as EBSApplication))
        loginButton = ActivityCompat.requireViewById(this, R.id.loginButton)
        loginButton.setOnClickListener {
            if (suppressClick) {
                it.post(LoginResetRunnable(0, this))
            } else {
                startLogin(false)
            }
        }
        loginButton.setOnLongClickListener(LoginLongClickListener(this))
    }

    fun isLongPressEnabled(): Boolean =
        (application as EBSApplication).configRepository.resolve(Config.ALLOW_ALTERNATIVE_AUTH) as Boolean

    fun showLoginOptions() {
        AlertDialogFactory.showDialog(this, getString(R.string.login_options_title), null,
            getString(R.string.login_options_alternative), LoginStartTask(this),
            getString(R.string.login_options_cancel), null)
    }

    /** The sign-in service's endpoints are settings (R.string.auth_*_endpoint). */
    fun startLogin(useAlt: Boolean) {
        loginButton.isEnabled = false
        val serviceConfig = AuthorizationServiceConfiguration(
            Uri.parse(getString(R.string.auth_authorization_endpoint)),
            Uri.parse(getString(R.string.auth_token_endpoint)))
        PingOne.generateMobilePayload(this, MobilePayloadCallback(this, serviceConfig, useAlt))
    }

    override fun onDestroy() {
        authService.dispose()
        super.onDestroy()
    }

    companion object {
        const val requestId = PingBaseActivity.DEFAULT_REQUEST_CODE

        /**
         * AppAuth's connections trust the environment's certificates; after a start-up failure to
         * build them (the start-up error dialog shows) AppAuth's defaults stay.
         */
        @JvmStatic
        fun appAuthConfiguration(app: EBSApplication): AppAuthConfiguration {
            val builder = AppAuthConfiguration.Builder()
            if (app.initException == null) {
                builder.setConnectionBuilder(app.authConfiguration.connectionBuilder.value)
            }
            return builder.build()
        }
    }
}
