package logging

import android.util.Log
import app.util.CrashlyticsValues
import timber.log.Timber

/**
 * Release logging: info and above go to the crash reports' log, and a throwable logged as a
 * warning or worse is recorded as a non-fatal report.
 */
class TimberReleaseTree : Timber.Tree() {

    override fun isLoggable(tag: String?, priority: Int): Boolean = priority >= Log.INFO

    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        val crashlytics = CrashlyticsValues.getCrashlytics()
        crashlytics.log(if (tag != null) "$tag: $message" else message)
        if (t != null && priority >= Log.WARN) {
            crashlytics.recordException(t)
        }
    }
}
