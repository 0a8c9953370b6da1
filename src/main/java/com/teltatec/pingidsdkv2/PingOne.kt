package com.teltatec.pingidsdkv2

import android.content.Context
import com.teltatec.pingidsdkv2.error.PingOneSDKErrorType
import com.teltatec.pingidsdkv2.migration.MigrationStatus
import com.teltatec.pingidsdkv2.types.NotificationProvider
import com.teltatec.pingidsdkv2.types.OneTimePasscodeInfo
import com.teltatec.pingidsdkv2.types.PairingInfo
import com.teltatec.pingonemfa.StringUtils
import com.teltatec.pingonemfa.DataManager
import com.teltatec.pingonemfa.JwtHelper
import com.teltatec.pingonemfa.EnrollmentWrapper
import com.teltatec.pingonemfa.KeyStoreHelper
import com.teltatec.pingonemfa.Region
import com.teltatec.pingonemfa.PreferencesManager
import com.teltatec.pingonemfa.RequestDispatcher
import com.teltatec.pingonemfa.SecretNotFoundException
import com.teltatec.pingonemfa.SecretDecryptException
import com.teltatec.pingonemfa.SecretParseException
import com.teltatec.pingonemfa.TotpSecretStore
import com.teltatec.pingonemfa.PreferenceWriter
import com.teltatec.pingonemfa.RegionResolver
import com.teltatec.pingonemfa.AuthenticationCodeClaimRequest
import com.teltatec.pingonemfa.AuthenticationResponseHandler
import java.io.IOException
import java.security.KeyStore
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.cert.CertificateException
import java.util.EnumMap
import com.google.firebase.messaging.RemoteMessage
import org.json.JSONException
import org.json.JSONObject
import com.google.gson.Gson
import com.google.gson.JsonObject

/**
 * The `PingOne` object is the main entry point for interacting with the PingOne MFA SDK.
 * It provides methods for pairing devices, authenticating users, managing notifications,
 * and other core functionalities.
 *
 * This object acts as a facade to the underlying SDK components, simplifying their use
 * by exposing a set of static-like methods and callback interfaces for asynchronous operations.
 */
object PingOne {

    /**
     * Allows or disallows push notifications for the SDK.
     *
     * @param context The application context.
     * @param allowed `true` to allow push notifications, `false` to disallow.
     */
    @JvmStatic
    fun allowPushNotifications(
        context: Context,
        allowed: Boolean,
    ) {
        PingOneSdkFlows.setPushNotificationsAllowed(context, allowed)
    }

    /**
     * Pairs the device with PingOne.
     *
     * @param context The application context.
     * @param pairingKey The pairing key.
     * @param callback A callback that receives the result of the pairing operation.
     */
    @JvmStatic
    fun pair(
        context: Context,
        pairingKey: String,
        callback: PingOneSDKPairingCallback,
    ) {
        PingOneFlows.pair(context, pairingKey, callback)
    }

    /**
     * Pairs the device with PingOne.
     *
     * @param context The application context.
     * @param pairingKey The pairing key.
     * @param callback A callback to receive the result of the pairing operation.
     */
    @JvmStatic
    @Deprecated("This method is deprecated")
    fun pair(
        context: Context,
        pairingKey: String,
        callback: PingOneSDKCallback,
    ) {
        PingOneFlows.pair(context, pairingKey, callback)
    }

    /**
     * Authenticates using an authentication code.
     *
     * @param context The application context.
     * @param authenticationCode The code identifying the authentication request.
     * @param callback A callback that receives the result of the authentication attempt.
     */
    @JvmStatic
    fun authenticate(
        context: Context,
        authenticationCode: String,
        callback: PingOneAuthenticationCallback,
    ) {
        PingOneFlows.LOG.info("flow=[API_CALL] message=\"authenticate\"")
        val logger = PingOneSdkFlows.logger
        logger.info("flow=[AUTHENTICATION_FLOW] message=\"Start authentication\" authCode={}", authenticationCode)
        val regionResolver = RegionResolver()
        // The region is first resolved from the raw input, which may still be a full link. The
        // device must already be paired to that region; a null region also ends in
        // DEVICE_IS_NOT_PAIRED below.
        val region = RegionResolver.resolveRegion(context, authenticationCode)
        if (region != null && DataManager.SessionConfigKey.get(context).isGeoActive(region)) {
            logger.info("flow=[AUTHENTICATION_FLOW] message=\"Start authentication\" authCode={}", authenticationCode)
            // The active region is switched before the claim request is built, so the request and
            // its handler run against the region the device is paired to.
            DataManager.SessionConfigKey.get(context).setLastGeo(region)
            var code: String? = authenticationCode
            // Codes delivered as links carry the actual code after the query parameter
            if (authenticationCode.contains("pingonesdk?authentication_code")) {
                code = try {
                    // Skips the 30-character marker "pingonesdk?authentication_code" plus one more
                    // character, so "…pingonesdk?authentication_code=ABC" yields "ABC". If the
                    // input ends right after the marker, the start index goes one past the end,
                    // substring throws and the code becomes null.
                    authenticationCode.substring(authenticationCode.indexOf("pingonesdk?authentication_code") + 31)
                } catch (e: IndexOutOfBoundsException) {
                    null
                }
            }
            // A link with nothing after its marker already ended above, as it names no region. A
            // plain code is passed through unchanged.
            if (code == null) {
                val type = PingOneSDKErrorType.AUTHENTICATION_CODE_INVALID
                callback.onComplete(null, PingOneSDKError(type.errorCode, type.errorMessage))
            } else {
                // The region is resolved a second time, now from the extracted code. The request
                // is addressed with this region, not the one checked above.
                val codeRegion = RegionResolver.resolveRegion(context, code)
                if (codeRegion == null) {
                    val type = PingOneSDKErrorType.AUTHENTICATION_CODE_INVALID
                    callback.onComplete(null, PingOneSDKError(type.errorCode, type.errorMessage))
                } else {
                    val request = AuthenticationCodeClaimRequest(context, code, codeRegion)
                    RequestDispatcher.getInstance(context).sendRequest(
                        request,
                        AuthenticationResponseHandler(regionResolver, codeRegion, callback),
                    )
                }
            }
            return
        }
        logger.info("flow=[AUTHENTICATION_FLOW] message=\"Device is not paired to the region {}\"", region)
        val type = PingOneSDKErrorType.DEVICE_IS_NOT_PAIRED
        callback.onComplete(null, PingOneSDKError(type.errorCode, type.errorMessage))
    }

    /**
     * Initiates the migration process from the legacy PingID SDK.
     *
     * @param context The application context.
     * @param callback A callback that receives the migration status, pairing info, and any errors.
     */
    @JvmStatic
    fun migrateFromPingID(
        context: Context,
        callback: PingOneMigrationStatusCallback,
    ) {
        PingOneFlows.migrate(context, callback)
    }

    /**
     * Configures the SDK with the geo region where the PingOne environment is located.
     *
     * @param context The application context.
     * @param geo The geo region of the PingOne environment.
     * @param callback A callback that receives any errors during configuration.
     */
    @JvmStatic
    fun configure(
        context: Context,
        geo: PingOneGeo,
        callback: PingOneSDKCallback,
    ) {
        PingOneFlows.configure(context, geo, callback)
    }

    /**
     * Removes all data stored by the PingOne SDK from the device, including its
     * keystore entries and stored preferences.
     *
     * @param context The application context.
     */
    @JvmStatic
    fun removePingOneLocalData(context: Context) {
        // All keystore deletions share one try block. If any one throws, the remaining entries are
        // not deleted, but the preference clearing below still runs.
        try {
            val keyStore = KeyStore.getInstance("AndroidKeyStore")
            keyStore.load(null)
            keyStore.deleteEntry(DataManager.SessionConfigKey.get(context).getRsaKeyPairAlias())
            keyStore.deleteEntry(DataManager.SessionConfigKey.get(context).getEcKeyPairAlias())
            keyStore.deleteEntry("P14CKeyAES")
            keyStore.deleteEntry("PingIDKey4New")
            KeyStoreHelper.logger.info("flow=[REMOVE_LOCAL_DATA] message=\"PingOne keyPairs deleted from keystore\"")
        } catch (e: KeyStoreException) {
            KeyStoreHelper.logger.error("flow=[REMOVE_LOCAL_DATA] message=\"error clearing keystore entries: {}\"", e.message)
        } catch (e: CertificateException) {
            KeyStoreHelper.logger.error("flow=[REMOVE_LOCAL_DATA] message=\"error clearing keystore entries: {}\"", e.message)
        } catch (e: IOException) {
            KeyStoreHelper.logger.error("flow=[REMOVE_LOCAL_DATA] message=\"error clearing keystore entries: {}\"", e.message)
        } catch (e: NoSuchAlgorithmException) {
            KeyStoreHelper.logger.error("flow=[REMOVE_LOCAL_DATA] message=\"error clearing keystore entries: {}\"", e.message)
        }
        // Both encrypted and plain preferences are cleared before the defaults below are written.
        // The stored keys therefore end up holding explicit empty, null or "0" values rather than
        // stale ones.
        PreferencesManager.getInstance().clearPrefs(context)
        PreferencesManager.getInstance().clearSdkPrefs(context)

        // Each in-memory field is reset next to its stored key, so the cached state and the
        // preferences agree after removal.
        val dataManager = DataManager.SessionConfigKey.get(context)
        dataManager.isPaired = false
        dataManager.setTrusted(false)
        dataManager.mobileDeviceId = null
        dataManager.setRegion(null)
        dataManager.cloudProjectNumber = null
        dataManager.fcmRegistrationToken = null
        dataManager.globalId = null
        dataManager.installedAppId = null
        dataManager.jwtSigningAlgorithm = null
        dataManager.splstTimestamp = 0L
        dataManager.spkValue = null
        dataManager.setLastGeo(null)
        // The empty geo list is serialized and stored, so a later read finds an empty list rather
        // than a missing value.
        dataManager.setKnownGeos(ArrayList())
        dataManager.saveDynamicGeos(ArrayList())
        // This is an empty EnumMap keyed by Region, so no region keeps its data after removal.
        dataManager.saveRegionsData(EnumMap(Region::class.java))
        KeyStoreHelper.logger.debug("message=\"cleared all local data\"")
    }

    /**
     * Processes HMS message data sent by PingOne.
     *
     * @param context The application context.
     * @param data The message data.
     * @param callback A callback that receives the processed notification details.
     */
    @JvmStatic
    fun processRemoteNotification(
        context: Context,
        data: String?,
        callback: PingOneNotificationCallback,
    ) {
        val sdkFlows = PingOneSdkFlows()
        val logger = PingOneSdkFlows.logger
        logger.info("flow=[PUSH_RECEIVED] message=\"HMS MessageData received\"")
        val pingOnePayload: String?
        if (data != null && data.contains("PingOne")) {
            logger.info("flow=[PUSH_RECEIVED] message=\"keyword found. messageData was sent from PingOne\"")
            // The payload is null when data is null, lacks the keyword, is not valid JSON, or has
            // a null or absent "PingOne" key. pushNotificationReceived is called in every case,
            // including with null.
            pingOnePayload = try {
                val json = JSONObject(data)
                if (!json.isNull("PingOne")) {
                    json.getString("PingOne")
                } else {
                    null
                }
            } catch (e: JSONException) {
                PingOneSdkFlows.logger.error("flow=[PUSH_RECEIVED] message=\"unable to getString from jsonObject\"", e)
                null
            }
        } else {
            pingOnePayload = null
        }
        sdkFlows.processNotificationData(context, pingOnePayload, callback)
    }

    /**
     * Processes a remote notification message.
     *
     * @param context The application context.
     * @param message The remote message object.
     * @param callback A callback that receives the processed notification details.
     */
    @JvmStatic
    fun processRemoteNotification(
        context: Context?,
        message: RemoteMessage,
        callback: PingOneNotificationCallback,
    ) {
        PingOneSdkFlows().handleRemoteMessage(context, message, callback)
    }

    /**
     * Processes a remote notification message without a context.
     * @deprecated Use the other processRemoteNotification overload.
     */
    @JvmStatic
    @Deprecated("Use the other processRemoteNotification overload.")
    fun processRemoteNotification(
        message: RemoteMessage,
        callback: PingOneNotificationCallback,
    ) {
        // This passes a null context to the overload that takes Context?.
        processRemoteNotification(null, message, callback)
    }

    /**
     * Sets the device token used for push notifications.
     *
     * @param context The application context.
     * @param token The device token.
     * @param deviceProvider The notification provider.
     * @param callback A callback that receives any errors.
     */
    @JvmStatic
    fun setDeviceToken(
        context: Context,
        token: String,
        deviceProvider: NotificationProvider,
        callback: PingOneSetDeviceTokenCallback,
    ) {
        PingOneFlows.setDeviceToken(context, token, deviceProvider, callback)
    }

    // region SafetyNet
    @JvmStatic
    @Deprecated("Deprecated method")
    fun setSafetyNetApiKey(
        context: Context,
        safetyNetApiKey: String,
    ) {
        // This only logs a warning; the key is ignored and nothing is stored.
        PingOneFlows.LOG.warn("flow=[API_CALL] message=\"Deprecated method call - setSafetyNetApiKey\"")
    }

    /**
     * Sets the Google Play Integrity project number.
     *
     * @param context The application context.
     * @param projectNumber The project number string.
     */
    @JvmStatic
    fun setGooglePlayIntegrityProjectNumber(
        context: Context,
        projectNumber: String?,
    ) {
        val dataManager = DataManager.SessionConfigKey.get(context)
        dataManager.cloudProjectNumber = projectNumber
        // The project number is kept in memory and also written under its preference key, so it is
        // still there after a restart.
        PreferenceWriter.storeValue(dataManager.context, dataManager.cloudProjectNumberKey, projectNumber)
    }
    // endregion

    // region OIDC
    /**
     * Processes an OIDC ID token and returns the pairing key it contains.
     *
     * @param idToken The JWT ID token from PingOne.
     * @param callback A callback that receives the pairing information.
     */
    @JvmStatic
    fun processIdToken(
        idToken: String,
        callback: PingOnePairingObjectCallback,
    ) {
        val logger = PingOneSdkFlows.logger
        logger.debug("flow=[OIDC_AUTH] message=\"received OIDC token\"")
        val payload = JwtHelper.decodeUnverifiedPayload(idToken)
        // A token without an enrollment model or enrollment object completes with (null, null).
        // Callers must read that as "no pairing key" and not as an error.
        val enrollment = Gson().fromJson(payload, EnrollmentWrapper::class.java)
        if (enrollment == null) {
            logger.info("flow=[OIDC_AUTH] message=\"No enrollment model in token\"")
            callback.onComplete(null, null)
            return
        }
        val pingOneEnrollment = enrollment.pingOneEnrollment
        if (pingOneEnrollment == null) {
            logger.info("flow=[OIDC_AUTH] message=\"No enrollment object in the enrollment model within token\"")
            callback.onComplete(null, null)
            return
        }
        val pairingKey = pingOneEnrollment.pairingKey
        if (pairingKey == null) {
            logger.warn("flow=[OIDC_AUTH] message=\"No pairing key in the enrollment object\"")
            // When the enrollment carries an error object, a SERVER_ERROR is reported with the
            // fixed internal code "30025" and the server's message. Without one, a PAIRING_KEY
            // error is reported instead.
            val errorModel = pingOneEnrollment.errorModel
            if (errorModel != null) {
                logger.warn("flow=[OIDC_AUTH] message=\"enrollment object contains an error object\"")
                val type = PingOneSDKErrorType.SERVER_ERROR
                val error = PingOneSDKError(type.errorCode, type.errorMessage)
                error.userInfo.put("type", "SERVER")
                error.userInfo.put("InternalErrorCode", "30025")
                error.userInfo.put("InternalError", errorModel.message)
                callback.onComplete(null, error)
                return
            }
            logger.warn("flow=[OIDC_AUTH] message=\"there was no error details in the enrollment object\"")
            val type = PingOneSDKErrorType.PAIRING_KEY
            callback.onComplete(null, PingOneSDKError(type.errorCode, type.errorMessage))
            return
        }
        logger.info("flow=[OIDC_AUTH] message=\"pairing key found, return it to the calling app\"")
        callback.onComplete(PairingObject(pairingKey), null)
    }
    // endregion

    /**
     * Generates the mobile payload.
     *
     * @param context The application context.
     * @return The generated payload.
     */
    @JvmStatic
    @Deprecated("Deprecated since 2.0.0")
    fun generateMobilePayload(context: Context): String? {
        return PingOneSdkFlows().generateMobilePayload(context)
    }

    /**
     * Generates the mobile payload.
     *
     * @param context The application context.
     * @param callback A callback that receives the generated payload.
     */
    @JvmStatic
    fun generateMobilePayload(
        context: Context,
        callback: PingOneGenerateMobilePayloadCallback,
    ) {
        PingOneFlows.withTrust(context, MobilePayloadTask(context, callback))
    }

    /**
     * Retrieves information about the paired device.
     *
     * @param context The application context.
     * @param callback A callback that receives the device information.
     */
    @JvmStatic
    fun getInfo(
        context: Context,
        callback: PingOneGetInfoCallback,
    ) {
        PingOneFlows.withTrust(context, GetDeviceInfoCommand(context, callback))
    }

    /**
     * Generates a one-time passcode (OTP) for authentication.
     *
     * @param context The application context.
     * @param callback A callback that receives the OTP.
     */
    @JvmStatic
    fun getOneTimePassCode(
        context: Context,
        callback: PingOneOneTimePasscodeCallback,
    ) {
        val totpSecret = PreferencesManager.getInstance().getString(context, "totp_secret")
        val totpVerified = context.getSharedPreferences("pingidsdkv2.prefs", Context.MODE_PRIVATE)
            .getBoolean("totp_state", false)
        val error: PingOneSDKError?
        if (!DataManager.SessionConfigKey.get(context).isPaired) {
            val type = PingOneSDKErrorType.DEVICE_IS_NOT_PAIRED
            error = PingOneSDKError(type.errorCode, type.errorMessage)
        } else if (StringUtils.isNullOrBlank(totpSecret)) {
            val type = PingOneSDKErrorType.INTERNAL_ERROR
            error = PingOneSDKError(type.errorCode, type.errorMessage)
            // Code "30006" marks a missing TOTP secret. The same code is used when the secret
            // store throws SecretNotFoundException below.
            error.userInfo.put("InternalErrorCode", "30006")
        } else if (!totpVerified) {
            val type = PingOneSDKErrorType.PASSCODE_NOT_VERIFIED
            error = PingOneSDKError(type.errorCode, type.errorMessage)
        } else {
            error = null
        }
        if (error != null) {
            PingOneSdkFlows.logger.info(error.message)
            callback.onComplete(null, error)
            return
        }
        try {
            val passcodes = TotpSecretStore.loadSecret(context)
            // If generatePasscodes returns null, the callback gets (null, null) with no error.
            val info = if (passcodes != null) {
                // The passcode is null when no node covers the current time, while expiresAt and
                // windowSize are still reported.
                val current = passcodes.findRangeContaining(System.currentTimeMillis())
                val passcode = current?.label
                val expiresAt = passcodes.endTime
                // windowSize is -1 when "window_size" was never stored.
                val windowSize = context.getSharedPreferences("pingidsdkv2.prefs", Context.MODE_PRIVATE)
                    .getInt("window_size", -1)
                OneTimePasscodeInfo(passcode, expiresAt, windowSize)
            } else {
                null
            }
            callback.onComplete(info, null)
        } catch (e: SecretNotFoundException) {
            PingOneSdkFlows.logger.error(e.message)
            val type = PingOneSDKErrorType.INTERNAL_ERROR
            val sdkError = PingOneSDKError(type.errorCode, type.errorMessage)
            sdkError.userInfo.put("InternalErrorCode", "30006")
            callback.onComplete(null, sdkError)
        } catch (e: SecretDecryptException) {
            PingOneSdkFlows.logger.info(e.message)
            val type = PingOneSDKErrorType.INTERNAL_ERROR
            val sdkError = PingOneSDKError(type.errorCode, type.errorMessage)
            sdkError.userInfo.put("InternalErrorCode", "30008")
            callback.onComplete(null, sdkError)
        } catch (e: SecretParseException) {
            PingOneSdkFlows.logger.info(e.message)
            val type = PingOneSDKErrorType.INTERNAL_ERROR
            val sdkError = PingOneSDKError(type.errorCode, type.errorMessage)
            sdkError.userInfo.put("InternalErrorCode", "30007")
            callback.onComplete(null, sdkError)
        }
    }

    /**
     * Sends the SDK logs.
     *
     * @param context The application context.
     * @param callback A callback that receives the result or an error.
     */
    @JvmStatic
    fun sendLogs(
        context: Context,
        callback: PingOneSendLogsCallback,
    ) {
        PingOneFlows.sendLogs(context, callback)
    }

    /**
     * Tests remote notifications for the given geo.
     *
     * @param context The application context.
     * @param geo The geo region.
     * @param callback A callback to receive the result of the test.
     */
    @JvmStatic
    fun testRemoteNotification(
        context: Context,
        geo: PingOneGeo,
        callback: PingOneTestRemoteNotificationCallback,
    ) {
        PingOneFlows.testRemoteNotification(context, geo, callback)
    }

    /**
     * A callback interface for returning the result of the migration process.
     */
    fun interface PingOneMigrationStatusCallback {
        fun onComplete(
            migrationStatus: MigrationStatus?,
            pairingInfo: PairingInfo?,
            error: PingOneSDKError?,
        )
    }

    /**
     * A callback interface for returning the result of an operation.
     */
    fun interface PingOneSDKCallback {
        fun onComplete(error: PingOneSDKError?)
    }

    /**
     * A callback interface for returning the result of a pairing operation.
     */
    interface PingOneSDKPairingCallback : PingOneSDKCallback {
        /**
         * This gives the single-argument onComplete an empty default, so pairing callbacks only
         * need to implement the two-argument overload.
         */
        override fun onComplete(error: PingOneSDKError?) {}

        fun onComplete(
            pairingInfo: PairingInfo?,
            error: PingOneSDKError?,
        )
    }

    /**
     * A callback interface for returning the result of an authentication operation.
     */
    interface PingOneAuthenticationCallback {
        fun onComplete(
            authenticationObject: AuthenticationObject?,
            error: PingOneSDKError?,
        )
    }

    /**
     * A callback interface for returning the authentication status.
     */
    interface PingOneAuthenticationStatusCallback {
        fun onComplete(
            status: String?,
            error: PingOneSDKError?,
        )
    }

    /**
     * A callback interface for returning device information.
     */
    fun interface PingOneGetInfoCallback {
        /**
         * This has an empty default body, so implementers that handle only the array overload
         * compile unchanged.
         */
        @Deprecated("Deprecated since 2.0.0")
        fun onComplete(
            info: JsonObject?,
            error: PingOneSDKError?,
        ) {}

        fun onComplete(
            info: JsonObject?,
            errors: Array<out PingOneSDKError?>?,
        )
    }

    /**
     * A callback interface for returning a notification object from processing a remote push notification.
     */
    interface PingOneNotificationCallback {
        fun onComplete(
            notification: NotificationObject?,
            error: PingOneSDKError?,
        )
    }

    /**
     * A callback interface for returning a pairing object from processing an OIDC ID token.
     */
    interface PingOnePairingObjectCallback {
        fun onComplete(
            pairingObject: PairingObject?,
            error: PingOneSDKError?,
        )
    }

    /**
     * A callback interface for returning the generated one-time passcode.
     */
    interface PingOneOneTimePasscodeCallback {
        fun onComplete(
            oneTimePasscode: OneTimePasscodeInfo?,
            error: PingOneSDKError?,
        )
    }

    /**
     * A callback interface for returning the result of sending the logs.
     */
    fun interface PingOneSendLogsCallback {
        fun onComplete(
            status: String?,
            error: PingOneSDKError?,
        )
    }

    /**
     * A callback interface for returning the mobile payload.
     */
    interface PingOneGenerateMobilePayloadCallback {
        fun onComplete(
            payload: String?,
            error: PingOneSDKError?,
        )
    }

    /**
     * A callback interface for returning the result of setting the device token.
     */
    fun interface PingOneSetDeviceTokenCallback {
        fun onComplete(errors: Array<out PingOneSDKError?>?)
    }

    /**
     * A callback interface for returning the result of a test remote notification.
     */
    fun interface PingOneTestRemoteNotificationCallback {
        fun onComplete(
            testResult: NotificationTest.TestResult?,
            notificationTests: Array<NotificationTest?>?,
            error: PingOneSDKError?,
        )
    }
}
