package app.util

import com.google.firebase.crashlytics.FirebaseCrashlytics

/**
 * Where the app's crash-report values (user id, custom keys) are set.
 */
object CrashlyticsValues {
    @JvmStatic
    fun getCrashlytics(): FirebaseCrashlytics = FirebaseCrashlytics.getInstance()
}
