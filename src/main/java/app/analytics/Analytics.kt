package app.analytics

import timber.log.Timber

/**
 * Sends the app's analytics events: each is logged, so the release tree puts it in the crash
 * reports' log.
 */
object Analytics {
    @JvmStatic
    fun track(event: AnalyticsEvent) {
        Timber.i("[Analytics] %s", event)
    }
}
