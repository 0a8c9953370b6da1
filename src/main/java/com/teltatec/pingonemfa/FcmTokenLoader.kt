/*
 * Copies a token found under the "fcm_registration_token" preference into the shared DataManager,
 * whose setter stores it, then sets the state to 1 whether or not a token existed.
 */
package com.teltatec.pingonemfa

import android.content.Context
import com.teltatec.pingonemfa.DataManager.SessionConfigKey

@Suppress("UNUSED")
class FcmTokenLoader constructor(private val initializationState: LogFileManager): () -> Unit {
    override fun invoke() {
        val context: Context = this.initializationState.context
        PreferencesManager.getInstance().getString(context, "fcm_registration_token")?.let {
            val sessionConfig = SessionConfigKey.get(context)
            sessionConfig.fcmRegistrationToken = it
        }
        this.initializationState.state = 1
    }
}
