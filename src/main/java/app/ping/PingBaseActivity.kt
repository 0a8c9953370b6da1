/*
 * Sets up an edge-to-edge window for every screen built on this activity, then routes any Intent
 * that carries a PingOne notification extra to approve, deny, test or show handling. onCreate sets
 * window flags per API level and reports when the configured flag in PingPreferences is unset. It
 * then builds the ContextHolder that handleIntent reads, routes the launch intent, and shows a
 * closing error dialog if application startup failed. onNewIntent stores the new intent and routes
 * it the same way. Permission requests go through permissionLauncher, whose results reach
 * PermissionResultHandler, and dialogs share the errorDialog slot so that one replaces the last.
 */
package app.ping

import actions.MessageAction
import app.analytics.Analytics
import app.analytics.AnalyticsEvent
import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts.RequestMultiplePermissions
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsControllerCompat
import com.obdafen.authenticator.EBSApplication
import com.obdafen.authenticator.R
import com.obdafen.authenticator.uicomponents.SplashScreen
import com.obdafen.authenticator.uicomponents.AuthenticationActivity
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.common.GoogleApiAvailabilityLight
import com.teltatec.pingidsdkv2.NotificationObject
import app.dialog.AlertDialogFactory
import java.util.Objects
import app.logging.Logger
import app.ping2.ContextHolder
import app.ping2.NotificationHelper
import app.gson.creation.PermissionResultHandler

/**
 * Base activity
 * Contains Ping start up sequences, handles push notifications.
 */
abstract class PingBaseActivity : AppCompatActivity() {
    /**
     * Set by requestNotificationPermissions, which returns the conjunction of this flag and
     * phoneStateGranted; nothing shown here resets either flag to false.
     */
    @JvmField var notificationsGranted = false
    @JvmField var phoneStateGranted = false
    @JvmField var pendingDialog: AlertDialog? = null
    @JvmField var infoDialog: AlertDialog? = null
    /**
     * The single dialog slot: dismissErrorDialog cancels whatever it holds before showInfoDialog
     * or the startup error dialog stores a new one.
     */
    var errorDialog: AlertDialog? = null
    lateinit var contextHolder: ContextHolder
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val window: Window = window
        // Throws NullPointerException when the activity has no window, so the window calls below
        // never see null.
        Objects.requireNonNull(window)
        // Makes sure the decor view is created
        window.getDecorView()
        // With decor fitting disabled and both bar colors transparent, content draws behind the
        // status and navigation bars, so layouts must apply window insets themselves.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        window.setStatusBarColor(Color.TRANSPARENT)
        window.setNavigationBarColor(Color.TRANSPARENT)

        // Let the content extend into display cutout areas for edge-to-edge rendering.
        val sdkInt = Build.VERSION.SDK_INT
        // The cutout mode attribute exists from API 28, and ALWAYS exists only from API 30; for
        // example, API 29 gets SHORT_EDGES and API 34 gets ALWAYS.
        if (sdkInt >= 28) {
            val mode: Int
            if (sdkInt >= 30) {
                mode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS
            } else {
                mode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            }
            val attributes: WindowManager.LayoutParams = window.getAttributes()
            // Writes the attributes back only when the mode differs, which avoids a needless
            // window layout update.
            if (attributes.layoutInDisplayCutoutMode != mode) {
                attributes.layoutInDisplayCutoutMode = mode
                window.setAttributes(attributes)
            }
        }
        if (sdkInt >= 29) {
            // Disable the contrast scrims behind the system bars
            window.isStatusBarContrastEnforced = false
            window.isNavigationBarContrastEnforced = false
        }
        val decorView: View = getWindow().getDecorView()
        val insetsController = WindowInsetsControllerCompat(window, decorView)
        var lightIcons: Boolean
        // The isLightTheme attribute is resolvable from API 29; older devices always get true.
        // When true, the status bar uses dark icons suited to a light background.
        if (sdkInt >= 29) {
            val value = TypedValue()
            theme.resolveAttribute(android.R.attr.isLightTheme, value, true)
            lightIcons = value.data != 0 // nonzero if light theme
        } else {
            lightIcons = true
        }
        insetsController.isAppearanceLightStatusBars = lightIcons
        Logger.info("Intent %s", intent.toString())
        // Only reports the missing configuration, and SplashScreen is excluded from the report;
        // startup continues in every case.
        if (!PingPreferences.isPingConfigured(this)) {
            if (this !is SplashScreen) {
                val ex = IllegalStateException("Ping is not configured")
                Logger.tag("d3.f")
                Logger.report(ex)
            }
        }
        // Must be assigned before handleIntent, which reads contextHolder.context; reading this
        // lateinit property earlier would throw UninitializedPropertyAccessException.
        contextHolder = ContextHolder(applicationContext)
        handleIntent(intent)
        // Any exception while getting the application instance is logged and treated as null,
        // which skips the startup error dialog.
        val app: EBSApplication? =
            try {
                EBSApplication.instance
            } catch (e: Exception) {
                Logger.logException(e)
                null
            }
        // A stored initialization exception replaces any current error dialog with one whose
        // action is CloseAppAction.
        if (app?.initException != null) {
            dismissErrorDialog()
            errorDialog = AlertDialogFactory.showDialog(this, "Error",
                "An error was encountered during startup.  This application will now close.",
                null, CloseAppAction())
        }
    }

    /**
     * setIntent comes first so that getIntent returns the new intent to later callers, not the one
     * the activity was launched with.
     */
    final override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        Logger.info("New intent %s", getIntent().toString())
        handleIntent(intent)
    }

    /**
     * Cancels only while the activity is alive and the dialog is showing; the field keeps its
     * reference after cancel.
     */
    fun dismissErrorDialog() {
        val dialog = errorDialog
        if (!isDestroyed) {
            if ((dialog != null) && dialog.isShowing()) {
                dialog.cancel()
            }
        }
    }

    /**
     * Registered during construction, since AndroidX requires activity result launchers to be
     * registered before the activity is started; each result is handed to PermissionResultHandler.
     */
    val permissionLauncher: ActivityResultLauncher<Array<String>> =
        registerForActivityResult(RequestMultiplePermissions(), PermissionResultHandler(this))

    /**
     * Requests the notification and phone state permissions that are not granted yet.
     *
     * @return true if both are granted
     */
    fun requestNotificationPermissions(): Boolean {
        // Below API 33, POST_NOTIFICATIONS is not a runtime permission, so it counts as granted
        // and the first branch below can only run on API 33 and up.
        var postNotifications = true
        if (Build.VERSION.SDK_INT >= 33) {
            Logger.tag("d3.f")
            Logger.info("Build.VERSION.SDK_INT >= 33")
            postNotifications = ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.POST_NOTIFICATIONS
                ) == PackageManager.PERMISSION_GRANTED
        }
        val readPhoneState = ContextCompat.checkSelfPermission(
            this,
            Manifest.permission.READ_PHONE_STATE
        ) == PackageManager.PERMISSION_GRANTED
        // When both are missing, they are requested in one launch; the results arrive later, so
        // this call returns false unless both flags were already set earlier.
        if (!postNotifications && !readPhoneState) {
            // Request both permissions
            Logger.tag("d3.f")
            Logger.info("Manifest.permission.POST_NOTIFICATIONS != PackageManager.PERMISSION_GRANTED")
            Logger.tag("d3.f")
            Logger.info("Manifest.permission.READ_PHONE_STATE != PackageManager.PERMISSION_GRANTED")
            NotificationHelper.createChannel(applicationContext)
            permissionLauncher.launch(
                arrayOf<String>(
                    Manifest.permission.POST_NOTIFICATIONS,
                    Manifest.permission.READ_PHONE_STATE
                )
            )
        } else {
            // At most one permission is missing in this branch, so at most one launch happens
            // below.
            if (postNotifications) {
                if (Build.VERSION.SDK_INT >= 33) {
                    notificationsGranted = true
                } else {
                    Logger.tag("d3.f")
                    Logger.info("Build.VERSION.SDK_INT < 33 - trying to create Notification Channel - user should be prompted by OS")
                    // Below API 33, the flag takes the result of creating the notification channel
                    // rather than a permission check.
                    notificationsGranted = NotificationHelper.createChannel(applicationContext)
                }
            } else {
                Logger.tag("d3.f")
                Logger.info("Manifest.permission.POST_NOTIFICATIONS != PackageManager.PERMISSION_GRANTED")
                NotificationHelper.createChannel(applicationContext)
                permissionLauncher.launch(arrayOf<String>(Manifest.permission.POST_NOTIFICATIONS))
            }

            if (readPhoneState) {
                phoneStateGranted = true
            } else {
                Logger.tag("d3.f")
                Logger.info("Manifest.permission.READ_PHONE_STATE != PackageManager.PERMISSION_GRANTED")
                permissionLauncher.launch(arrayOf<String>(Manifest.permission.READ_PHONE_STATE))
            }
        }
        // Reflects only the state known now, since launched requests finish later. For example, on
        // API 34 with notifications granted and phone state denied, notificationsGranted becomes
        // true, phone state is requested, and false is returned.
        return notificationsGranted && phoneStateGranted
    }

    /**
     * Returns true only on SUCCESS. Resolvable codes show the Play services error dialog with
     * request code 9000 and return false. A BadTokenException is reported, and any other throwable
     * is logged, including one from a null dialog; both then fall through to return false. Any
     * other code finishes the activity.
     */
    fun checkPlayServices(): Boolean {
        val playAvailability: GoogleApiAvailability = GoogleApiAvailability.getInstance()
        val resultCode: Int = playAvailability.isGooglePlayServicesAvailable(
            this,
            GoogleApiAvailabilityLight.GOOGLE_PLAY_SERVICES_VERSION_CODE
        )
        if (resultCode != ConnectionResult.SUCCESS) {
            when (resultCode) {
                ConnectionResult.SERVICE_MISSING, ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED,
                ConnectionResult.SERVICE_DISABLED, ConnectionResult.SERVICE_INVALID -> try {
                    playAvailability.getErrorDialog(this, resultCode, 9000, null)!!.show()
                    return false
                } catch (e: WindowManager.BadTokenException) {
                    val ex = RuntimeException("The application is in the background and therefore cannot display the dialog")
                    Logger.tag("d3.f")
                    Logger.report(ex)
                } catch (throwable: Throwable) {
                    Logger.logException(throwable)
                }
                else -> {
                    Logger.tag("d3.f")
                    Logger.error("Google Play services are not supported on this device.")
                    finish()
                }
            }
            return false
        }
        return true
    }

    /**
     * Allows the application to enforce one error dialog shown at a time.
     *
     * @param title     title
     * @param message   message
     * @param button    button text
     * @param orElse    runnable to be executed on button event
     */
    fun showInfoDialog(title: String?, message: String?, button: String?, orElse: Runnable?) {
        // A destroyed activity gets no dialog.
        if (isDestroyed) {
            return
        }
        // Cancels the previous dialog first, so only the newest one stays on screen. A null orElse
        // gives a message dialog with just the button text.
        dismissErrorDialog()
        if (orElse == null) {
            errorDialog = AlertDialogFactory.showMessageDialog(this, title, message, button)
            return
        }
        errorDialog = AlertDialogFactory.showDialog(this, title, message, button, orElse)
    }

    /**
     * Returns early unless the extras hold a "PingOneNotification" parcelable. The actions
     * "action_approve" and "action_deny", compared without case, are checked before anything else,
     * and a null action matches neither. A deny only takes effect when this is an
     * AuthenticationActivity. Otherwise the title and body extras fall back to string resources.
     */
    fun handleIntent(intent: Intent) {
        val context: Context = contextHolder.context
        val extras = intent.extras
        val notification: NotificationObject? =
            if (extras != null) {
                // The typed getParcelable of core 1.10 is past the core 1.6 this build can use.
                @Suppress("DEPRECATION") extras.getParcelable<NotificationObject>("PingOneNotification")
            } else {
                null
            }

        if (notification == null) {
            // Not a PingOne notification
            return
        }
        // Provide callbacks for the various cases

        var onApprove = ApproveNotificationAction(this)

        var onTest = MessageAction(1, this)

        val onShow = ShowNotificationAction(this, intent)
        if (intent.action?.equals("action_approve", ignoreCase = true) == true) {
            onApprove.invoke(notification)
            return
        }
        // On any screen that is not an AuthenticationActivity, the safe cast yields null and a
        // deny does nothing beyond returning.
        if (intent.action?.equals("action_deny", ignoreCase = true) == true) {
            (this as? AuthenticationActivity)?.deny(notification)
            return
        }
        val title: String = intent.getStringExtra("title")
            ?: context.getString(R.string.new_auth_notification_title)
        val body: String = intent.getStringExtra("body")
            ?: context.getString(R.string.new_auth_notification_body)
        // Checked before isTest, so a test notification that sets numberMatchingType is also
        // dropped with only a warning and an analytics event.
        if (notification.numberMatchingType != null) {
            Logger.warn(UnsupportedOperationException("Number matching is not supported"))
            Analytics.track(AnalyticsEvent("pingNumberMatchingIgnore"))
            return
        }
        if (notification.isTest) {
            onTest.invoke(body)
            return
        }
        onShow.show(notification, title, body)
    }

    companion object {
        const val NONE = 0
        /** The request code the screens read as REQUEST_CODE and requestId: one value. */
        const val DEFAULT_REQUEST_CODE = NONE
    }
}
