package app.ping2

import android.app.ActivityOptions
import androidx.annotation.RequiresApi

/**
 * Lets the notification's activity intents start the screen although the app that created them
 * is in the background (API 34–35).
 */
@RequiresApi(34)
internal fun ActivityOptions.applyApi34() {
    setPendingIntentCreatorBackgroundActivityStartMode(ActivityOptions.MODE_BACKGROUND_ACTIVITY_START_ALLOWED)
}

/**
 * The same from API 36, where MODE_BACKGROUND_ACTIVITY_START_ALLOW_ALWAYS (3) replaces the
 * deprecated mode.
 */
@RequiresApi(36)
internal fun ActivityOptions.applyApi36() {
    setPendingIntentCreatorBackgroundActivityStartMode(3)
}
