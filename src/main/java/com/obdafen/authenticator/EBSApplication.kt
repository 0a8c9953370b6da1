/*
 * Initializes Firebase, config resolution, logging, notifications, Ping SDK setup and
 * authentication when the process starts, and registers itself for its own activity lifecycle
 * callbacks. The resumed activity held in currentActivity is where Google Play Services status
 * results are shown; a status arriving while no activity is resumed is parked in
 * pendingPlayServicesStatus and replayed from onActivityResumed. startedActivityCount follows
 * start and stop pairs so the move to background can be logged. The companion instance exposes the
 * running application once onCreate has set it.
 */
package com.obdafen.authenticator

import app.analytics.Analytics
import app.analytics.AnalyticsEvent
import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.view.WindowManager
import androidx.multidex.MultiDex
import app.config.ConfigResolver
import app.config.DebugConfigSource
import app.config.ProdCertificates
import app.config.RemoteConfigRepository
import app.ping.PingBaseActivity
import app.ping2.NotificationHelper
import app.ping2.PingSetup
import app.util.AppEnvironment
import auth.AuthConfiguration
import com.obdafen.authenticator.config.Config
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.firebase.FirebaseApp
import com.teltatec.pingidsdkv2.PingOne
import logging.TimberReleaseTree
import net.openid.appauth.connectivity.ConnectionBuilder
import timber.log.Timber

open class EBSApplication : Application(), Application.ActivityLifecycleCallbacks {
    /**
     * Incremented in onActivityStarted and decremented in onActivityStopped; zero means no
     * activity is visible.
     */
    var startedActivityCount = 0
    /**
     * Set on resume and cleared on pause only when the paused activity is this one, so a late
     * pause of an older activity cannot clear a newer one.
     */
    var currentActivity: Activity? = null
    /**
     * -1 means no status is pending; onActivityResumed replays any value above -1.
     */
    var pendingPlayServicesStatus: Int = -1
    /**
     * Holds the failure from building the connection in onCreate, or stays null.
     */
    var initException: Exception? = null
    lateinit var environment: AppEnvironment
    lateinit var authConfiguration: AuthConfiguration
    internal lateinit var configRepository: ConfigResolver

    override fun onCreate() {
        super.onCreate()

        FirebaseApp.initializeApp(this)

        // Must be assigned before the integrity flag is resolved further down in onCreate.
        configRepository = ConfigResolver(
            DebugConfigSource(this),
            RemoteConfigRepository()
        )

        Timber.plant(TimberReleaseTree())

        // The notification channel is created here only below API 33.
        if (Build.VERSION.SDK_INT < 33) {
            NotificationHelper.createChannel(this)
        }

        instance = this
        registerActivityLifecycleCallbacks(this)

        PingSetup.configure(this)

        // The resolved value is cast to Boolean, so the config entry has to yield a Boolean.
        val enableIntegrityCheck = configRepository.resolve(Config.GOOGLE_PLAY_INTEGRITY_ENABLED) as Boolean
        if (enableIntegrityCheck) {
            Analytics.track(AnalyticsEvent("pingIntegrityCheckEnabled"))
            Timber.d("Enabled Google Integrity check")
            PingOne.setGooglePlayIntegrityProjectNumber(this, "YOUR_GOOGLE_CLOUD_PROJECT_NUMBER")
        } else {
            Analytics.track(AnalyticsEvent("pingIntegrityCheckDisabled"))
            Timber.d("Disabled Google Integrity check")
            PingOne.setGooglePlayIntegrityProjectNumber(this, null)
        }

        // environment must be set before AuthConfiguration is built from it on the next steps.
        environment = ProdCertificates.certificates

        Timber.tag("com.obdafen.authenticator.EBSApplication")
        Timber.d("Started on %s environment", "prod")

        authConfiguration = AuthConfiguration(resources, environment)

        try {
            // A delegated local: reading it on the next line runs the delegate, so any build
            // failure is raised inside this try and stored in initException.
            val connectionBuilder: ConnectionBuilder by authConfiguration.connectionBuilder
            connectionBuilder // initialize
        } catch (e: Exception) {
            Timber.e(e)
            initException = e
        }
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // Installs MultiDex once the base context is attached, before onCreate runs.
        MultiDex.install(this)
    }

    fun onGooglePlayServicesStatusReceived(status: Int) {
        // With no resumed activity the status waits for the next resume.
        if (currentActivity == null) {
            pendingPlayServicesStatus = status
            return
        }
        try {
            // An update-required status shows the Play Services error dialog with request code
            // 9001. Any other status shows the offline-mode notice.
            if (status == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED) {
                val dialog = GoogleApiAvailability.getInstance().getErrorDialog(currentActivity!!, ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED, 9001, UpgradeDismissListener())
                try {
                    dialog!!.show()
                } catch (ignored: WindowManager.BadTokenException) {
                    Timber.tag("com.obdafen.authenticator.EBSApplication")
                    Timber.e(
                        RuntimeException(
                            "onGooglePlayServicesStatusReceived : The application is in the " +
                                    "background and therefore cannot display the dialog")
                    )
                } catch (e: Throwable) {
                    Timber.e(e)
                }
            } else {
                Timber.i("Google Play Services unavailable on this device. Authentication will work in offline mode only")
                (currentActivity as PingBaseActivity?)!!.showInfoDialog(
                    "Google Play Services",
                    "Google Play Services unavailable on this device. Authentication will work in offline mode only",
                    "OK",
                    null
                )

            }
        } catch (e: Exception) {
            Timber.e(e)
        }

    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {

    }

    override fun onActivityStarted(activity: Activity) {
        startedActivityCount++
    }

    override fun onActivityResumed(activity: Activity) {
        try {
            Timber.i("Activity resumed:%s", activity.localClassName)
            currentActivity = activity
            // Example: status 2 arrives with no activity, so it is parked; the next resume sets
            // currentActivity first, so the replay shows the notice instead of parking it again,
            // then the field is reset to -1.
            if (pendingPlayServicesStatus > -1) {
                onGooglePlayServicesStatusReceived(pendingPlayServicesStatus)
                pendingPlayServicesStatus = -1
            }
        } catch (e: Exception) {
            Timber.e(e)
        }

    }

    override fun onActivityPaused(activity: Activity) {
        try {
            Timber.i("Activity paused:%s", activity.localClassName)
            if (currentActivity == activity) {
                currentActivity = null
            }
        } catch (e: Exception) {
            Timber.e(e)
        }
    }

    override fun onActivityStopped(activity: Activity) {
        // Reaching zero only logs; nothing else changes.
        startedActivityCount--
        if (startedActivityCount == 0) {
            Timber.d("App is in BACKGROUND")
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {}

    /**
     * Logs cancellation of the Play Services upgrade dialog; nothing retries.
     */
    class UpgradeDismissListener : DialogInterface.OnCancelListener {

        override fun onCancel(dialogInterface: DialogInterface) {
            Timber.e("Google Play services upgrade dialog has been dismissed")
        }
    }

    companion object {
        /**
         * Null until onCreate assigns it.
         */
        var instance: EBSApplication? = null
    }
}
