/*
 * Receives the Ping SDK's getInfo result, turns the JSON into a PingRegistrationInfo, and passes
 * it to the caller's consumer once per onComplete, or null on failure. On success the ids go to
 * Crashlytics. On a configure error the stored configured flag is cleared and PingSetup.configure
 * is run again.
 */
package app.ping2

import android.content.Context
import androidx.core.util.Consumer
import app.util.CrashlyticsValues
import app.ping.PingPreferences
import com.teltatec.pingidsdkv2.PingOneSDKError
import com.teltatec.pingidsdkv2.error.PingOneSDKErrorType
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.teltatec.pingidsdkv2.PingOne.PingOneGetInfoCallback
import timber.log.Timber

internal class PingInfoCallback(val context: Context, val callback: Consumer<PingRegistrationInfo?>): PingOneGetInfoCallback {
    /**
     * A parse exception is logged and becomes null, so a malformed response takes the same path as
     * a missing one. A non-null response that parses to null, with no errors, logs nothing before
     * the null result.
     */
    override fun onComplete(response: JsonObject?, errors: Array<out PingOneSDKError?>?) {
        val resultCallback = callback

        val info = if (response != null) {
            runCatching { parse(response) }.onFailure {
                Timber.w(it, "Unable to parse Ping device info")
            }.getOrNull()
        } else null

        if (info != null) {
            Timber.i("Retrieved user info")
            Timber.d("Info: %s", info)

            val envId = info.environmentId

            // EMPTY counts as success: it sets an empty user id and skips both custom keys.
            CrashlyticsValues.getCrashlytics().setUserId(info.userId)
            val deviceId = info.deviceId
            if (deviceId.isNotEmpty()) {
                CrashlyticsValues.getCrashlytics().setCustomKey("PingDeviceId", deviceId)
            }
            if (envId.isNotEmpty()) {
                CrashlyticsValues.getCrashlytics().setCustomKey("PingEnvId", envId)
            }

            resultCallback.accept(info)
        } else {
            if (errors != null && errors.isNotEmpty()) {
                for (error in errors) {
                    // A configure error clears pingConfigured and reconfigures the SDK once,
                    // even if several errors match.
                    if (error?.code == PingOneSDKErrorType.CONFIGURE_ERROR.errorCode) {
                        PingPreferences.setPingConfigured(context, false)

                        PingSetup.configure(context)
                        break
                    }
                }
                Timber.w(RuntimeException("Unable to retrieve Ping info. ${errors.joinToString()}"))
            } else if (response == null) {
                Timber.w("Unable to retrieve Ping info.")
            }

            resultCallback.accept(null)
        }
    }

    /**
     * Reads only the first element of EU.users. An empty array gives EMPTY; a missing array or a
     * first user without id gives null. A device or environment that is not an object gives an
     * empty id, so users [{id: u1}] gives (u1, "", ""). An object lacking id throws.
     */
    private fun parse(json: JsonObject) : PingRegistrationInfo? {
        val eu = json["EU"]?.asJsonObject ?: return null
        val users: JsonElement? = eu["users"]
        if (users is JsonArray) {
            if (users.isEmpty) {
                return PingRegistrationInfo.EMPTY
            }
            val firstUser = users[0]
            if (firstUser is JsonObject && firstUser.has("id")) {
                val userId: String =  firstUser.get("id").asString
                val environment = firstUser["environment"]
                val device = firstUser["device"]
                return PingRegistrationInfo(userId, device.let { if (it is JsonObject) it.get("id").asString else "" }, environment.let  { if (it is JsonObject) it.get("id").asString else "" } )
            }
        }
        return null
    }


}
