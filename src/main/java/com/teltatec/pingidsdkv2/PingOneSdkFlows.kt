/*
 * Runs the SDK's device-side flows: pairing with a key, handling incoming push messages, reporting
 * authentication decisions, push-token and metadata updates, trust setup and device-posture
 * attestation. Each flow reads stored session state through DataManager.SessionConfigKey or
 * PreferencesManager, builds a request object and passes it to the RequestDispatcher singleton
 * with a handler object, so results reach the caller's callback asynchronously. Pairing goes
 * pairWithKey, then startPairing, then an optional posture update, then
 * sendExtraVerificationApproval; finalizePairing builds the closing device request.
 * runNotificationTests and push handling share NotificationTestState: the test stores its callback
 * and results there, and completeRemoteNotificationTest finishes them when a test push arrives.
 */
package com.teltatec.pingidsdkv2

import android.Manifest
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.os.Build
import android.util.Base64
import androidx.core.content.ContextCompat
import com.google.firebase.messaging.RemoteMessage
import com.teltatec.pingidsdkv2.PingOne.PingOneAuthenticationStatusCallback
import com.teltatec.pingidsdkv2.PingOne.PingOneNotificationCallback
import com.teltatec.pingidsdkv2.PingOne.PingOneSDKCallback
import com.teltatec.pingidsdkv2.PingOne.PingOneSDKPairingCallback
import com.teltatec.pingidsdkv2.PingOne.PingOneSetDeviceTokenCallback
import com.teltatec.pingidsdkv2.PingOne.PingOneTestRemoteNotificationCallback
import com.teltatec.pingidsdkv2.error.PingOneSDKErrorType
import com.teltatec.pingidsdkv2.migration.MigrationStatus
import com.teltatec.pingidsdkv2.types.NotificationProvider
import com.teltatec.pingidsdkv2.types.PairingInfo
import com.teltatec.pingonemfa.AttestationChecker
import com.teltatec.pingonemfa.ClaimApprovalRequest
import com.teltatec.pingonemfa.CompletionCallback
import com.teltatec.pingonemfa.DataManager
import com.teltatec.pingonemfa.DevicePosture
import com.teltatec.pingonemfa.DevicePostureRequest
import com.teltatec.pingonemfa.DeviceRequest
import com.teltatec.pingonemfa.FeatureFlags
import com.teltatec.pingonemfa.FinalizePairingRequest
import com.teltatec.pingonemfa.GeoCodeRequest
import com.teltatec.pingonemfa.GeoRepository
import com.teltatec.pingonemfa.GeosRequest
import com.teltatec.pingonemfa.GeosResponseHandler
import com.teltatec.pingonemfa.JwtHelper
import com.teltatec.pingonemfa.MetaData
import com.teltatec.pingonemfa.MetadataUpdater
import com.teltatec.pingonemfa.MobilePayload
import com.teltatec.pingonemfa.NetworkChecker
import com.teltatec.pingonemfa.Nonce
import com.teltatec.pingonemfa.NotificationTestFactory
import com.teltatec.pingonemfa.NotificationTestState
import com.teltatec.pingonemfa.PingOnePostureModel
import com.teltatec.pingonemfa.PlayIntegrityHelper
import com.teltatec.pingonemfa.PreferencesManager
import com.teltatec.pingonemfa.PushTokenCallback
import com.teltatec.pingonemfa.Region
import com.teltatec.pingonemfa.RegionUtils
import com.teltatec.pingonemfa.RequestDispatcher
import com.teltatec.pingonemfa.SecretDecryptException
import com.teltatec.pingonemfa.SecretNotFoundException
import com.teltatec.pingonemfa.SecretParseException
import com.teltatec.pingonemfa.ServiceHolder
import com.teltatec.pingonemfa.StringUtils
import com.teltatec.pingonemfa.TestPushTokenRequest
import com.teltatec.pingonemfa.TotpSecretStore
import com.teltatec.pingonemfa.TrustRequest
import com.teltatec.pingonemfa.UpdatePushTokenRequest
import org.jose4j.jwt.consumer.InvalidJwtException
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import org.jose4j.lang.JoseException
import java.nio.charset.StandardCharsets
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.security.spec.InvalidKeySpecException
import java.util.Locale
import java.util.Objects

/**
 * Instance methods carry the pairing, push-handling and attestation flows and pass `this` to
 * PairingCallback and PairingFinalizer. The companion holds the flows that need no instance.
 */
class PingOneSdkFlows {

    companion object {
        @JvmField
        val logger: Logger = LoggerFactory.getLogger(PingOneSdkFlows::class.java)

        /**
         * No-op sink for a callback error. setPushNotificationsAllowed passes it to
         * updateMetadata, so that update's result is dropped.
         */
        fun ignoreError(ignored: PingOneSDKError?) {
        }

        /**
         * Completion handler for the automatic approval of an extra_verification push. The info
         * line is logged every time. A non-null error also logs its message as a warning, and
         * nothing is passed on to the app.
         */
        fun logExtraVerificationResult(error: PingOneSDKError?) {
            logger.info("flow=[PUSH_RECEIVED] message=\"extra verification silent approval sent\"")
            if (error != null) {
                logger.warn("flow=[PUSH_RECEIVED] message=\"{}\"", error.message)
            }
        }

        /**
         * Sends the current device metadata together with a hex digest of its JSON form. An
         * unpaired device ends at once with a null error. If the digest algorithm is missing, the
         * callback also gets null, so that case looks the same to the caller as the unpaired one.
         */
        fun updateMetadata(context: Context, callback: PingOneSDKCallback) {
            logger.info("flow=[UPDATE_METADATA] message=\"start flow of update metadata\"")
            val sdkPrefs = DataManager.SessionConfigKey.get(context)
            if (!sdkPrefs.isPaired) {
                logger.info("flow=[UPDATE_METADATA] message=\"device is not paired, end flow\"")
                callback.onComplete(null)
                return
            }
            val metaData = MetaData(context)
            try {
                val messageDigest = MessageDigest.getInstance("SHA256")
                val hash = messageDigest.digest(
                    metaData.toJsonString()
                        .toByteArray(StandardCharsets.UTF_8)
                )
                // Each byte is masked to 0..255 and written as two lowercase hex digits. For
                // example, byte -1 becomes 255, which is "ff", and byte 10 becomes "a", padded to
                // "0a". A 32-byte digest therefore gives a 64-character string.
                val hexString = StringBuilder()
                for (b in hash) {
                    val hex = b.toInt() and 0xff
                    if (hex < 16) hexString.append("0" + Integer.toHexString(hex)) else hexString.append(
                        Integer.toHexString(hex)
                    )
                }
                // The same hex string is passed both to the MetadataUpdater constructor and as the
                // first argument of updateMetadata.
                MetadataUpdater(context, hexString.toString()).updateMetadata(
                    hexString.toString(),
                    callback
                )
            } catch (e: NoSuchAlgorithmException) {
                logger.error("flow=[UPDATE_METADATA] message=\"error calculating hash\"", e)
                callback.onComplete(null)
            }
        }

        /**
         * Marks the received-notification check as passed and reports the result array that
         * runNotificationTests stored in NotificationTestState. processNotificationData calls it
         * only while NotificationTestState.running is true. Slot 5 is overwritten by index with a
         * PASS entry. The stored callback may be null, and then nothing is reported. running is
         * cleared afterwards, so a later test push does not complete the test again.
         */
        fun completeRemoteNotificationTest() {
            val tests: Array<NotificationTest?> = NotificationTestState.testNotifications
            val testType: NotificationTest.TestType =
                NotificationTest.TestType.TEST_RECEIVED_NOTIFICATION_INFO
            val success: NotificationTest.TestResult = NotificationTest.TestResult.PASS
            val test = NotificationTest()
            test.setName(testType.getTestName())
            test.setDescription(testType.getTestDescription())
            test.setResult(success)
            test.setResultsInfo(testType.getResultsInfo())
            tests[5] = test
            logger.info("flow=[TEST_REMOTE_NOTIFICATION] message=\"test push received successfully\"")
            val callback: PingOneTestRemoteNotificationCallback? =
                NotificationTestState.testCallback
            callback?.onComplete(success, tests, null)
            NotificationTestState.running = false
        }

        /**
         * Returns a null error without sending anything in three cases: the device is already
         * trusted, a migration is pending, or a trust request is already running. A missing region
         * is the only case that reports an error, CONFIGURE_ERROR. Otherwise a TrustRequest is
         * sent and TrustCallback receives the region and the caller's callback.
         */
        fun establishTrust(context: Context, callback: PingOneSDKCallback) {
            val sdkPrefs = DataManager.SessionConfigKey.get(context)
            //check if trust already established
            if (sdkPrefs.isTrusted) {
                logger.debug("flow=[CHECK_TRUST] message=\"trust already established\"")
                callback.onComplete(null)
                return
            }

            PreferencesManager.getInstance()
            // This is the legacy "pingidsdk.prefs" file. A stored device_id there means migration
            // still has to run, and the trust is expected to come from the devices response
            // instead.
            val localPrefs: SharedPreferences =
                context.getSharedPreferences("pingidsdk.prefs", Context.MODE_PRIVATE)

            // check migration is in progress
            val oldDeviceId = localPrefs.getString("device_id", null)
            if (oldDeviceId != null) {
                logger.debug("flow=[ESTABLISH_TRUST] message=\"migration expected, trust will be retrieved in devices response afterwards\"")
                callback.onComplete(null)
                return
            }

            //check if a trust request is already running
            if (FeatureFlags.isTrustRunning) {
                logger.debug("flow=[ESTABLISH_TRUST] message=\"trust request already running\"")
                callback.onComplete(null)
                return
            }

            // Do we have a region yet?
            val region = sdkPrefs.getFirstRegion() ?: run {
                logger.error("flow=[ESTABLISH_TRUST], message=\"no region is set, abort flow\"")
                val error = PingOneSDKErrorType.CONFIGURE_ERROR
                callback.onComplete(
                    PingOneSDKError(error.errorCode, error.errorMessage)
                )
                return
            }

            // send the actual request
            FeatureFlags.isTrustRunning = true
            val trustRequest = TrustRequest(context)
            // Maps the stored Region to the two-letter code the request carries, for example
            // Region.CANADA to "CA". The when is an assignment expression, so it must stay
            // exhaustive, and a new Region constant will not compile until it is mapped here.
            trustRequest.region = when(region) {
                Region.NORTH_AMERICA -> "NA"
                Region.EUROPE -> "EU"
                Region.CANADA -> "CA"
                Region.AUSTRALIA -> "AU"
                Region.SINGAPORE -> "SG"
            }
            RequestDispatcher.getInstance(context).sendRequest(
                trustRequest,
                TrustCallback(context, region, callback)
            )
        }

        /**
         * Writes "allow_notifications" only when the value changes. A repeated call with the same
         * value sends nothing. A real change triggers updateMetadata, and that call's error is
         * discarded through ignoreError.
         */
        fun setPushNotificationsAllowed(context: Context, allowPushNotifications: Boolean) {
            logger.info("flow=[UPDATE_METADATA] message=\"method called: allowPushNotifications with value {}\"", allowPushNotifications)
            val oldValue = PreferencesManager.getInstance().getAllowNotifications(context)
            if (oldValue == allowPushNotifications) {
                return  //value not changed
            }
            PreferencesManager.getInstance().putBoolean(context, "allow_notifications", allowPushNotifications)

            //update device metadata
            updateMetadata(context) { e -> ignoreError(e) }
        }

        /**
         * No request is sent when both the token and the provider equal the stored ones.
         * Objects.equals treats two nulls as equal, so a null token with an unchanged provider
         * also ends here. When paired, the new token and the provider's enum name go to the
         * server, and PushTokenCallback, given a ServiceHolder, completes the caller's callback.
         * When unpaired, the callback gets null at once.
         */
        fun setDeviceToken(
            context: Context,
            pushToken: String?,
            notificationProvider: NotificationProvider,
            callback: PingOneSetDeviceTokenCallback,
        ) {

            logger.info("flow=[SET_DEVICE_TOKEN] message=\"triggered\"")
            //if notification token didn't change nothing happens
            val sdkPrefs = DataManager.SessionConfigKey.get(context)
            if (Objects.equals(
                    sdkPrefs.fcmRegistrationToken,
                    pushToken
                ) && Objects.equals(
                    PreferencesManager.getInstance().getNotificationProvider(context),
                    notificationProvider
                )
            ) {
                logger.info("flow=[SET_DEVICE_TOKEN] message=\"token equal to stored, return\"")
                callback.onComplete(null)
                return
            }

            //if application is paired in sdk, update server with new token
            if (sdkPrefs.isPaired) {
                logger.info(
                    "flow=[SET_DEVICE_TOKEN] message=\"update the server with the new token\""
                )
                val serviceHolder = ServiceHolder(context)
                var request = UpdatePushTokenRequest(
                    context,
                    pushToken!!,
                    notificationProvider.name,
                )
                RequestDispatcher.getInstance(context).sendRequest(
                    request,
                    PushTokenCallback(callback, serviceHolder)
                )
            } else {
                logger.info(
                    "flow=[SET_DEVICE_TOKEN] message=\"application is not paired, store the token\""
                )
                callback.onComplete(null)
            }
        }

        /**
         * Fills one result per TestType in declaration order, all starting as FAIL. Each check
         * then overwrites its own slot. Slots 0 to 3 are written by index here, and slot 5 is
         * written by completeRemoteNotificationTest. An early return reports the overall result
         * FAIL with every later slot still FAIL. notificationTestFactory is only handed to
         * RemoteNotificationTestCallback.
         */
        fun runNotificationTests(
            context: Context,
            geoCode: String,
            callback: PingOneTestRemoteNotificationCallback,
        ) {
            val notificationTestFactory = NotificationTestFactory
            var testNotifications = Array(NotificationTest.TestType.values().size) {
                NotificationTestFactory.createNotificationTest(
                    NotificationTest.TestType.values()[it],
                    NotificationTest.TestResult.FAIL
                )
            }

            //test if device/user allow notifications
            if (!PreferencesManager.getInstance().getAllowNotifications(context)) {
                callback.onComplete(NotificationTest.TestResult.FAIL, testNotifications, null)
                return
            }
            testNotifications[0] = NotificationTestFactory.createNotificationTest(
                NotificationTest.TestType.TEST_PUSH_ALLOWED_BY_SDK, NotificationTest.TestResult.PASS
            )
            logger.info("flow=[TEST_REMOTE_NOTIFICATION] message=\"test 0 is completed successfully\"")

            //test if token was set
            val sdkPrefs = DataManager.SessionConfigKey.get(context)
            val pushToken = sdkPrefs.fcmRegistrationToken
            if (pushToken == null) {
                callback.onComplete(NotificationTest.TestResult.FAIL, testNotifications, null)
                return
            }
            testNotifications[1] = NotificationTestFactory.createNotificationTest(
                NotificationTest.TestType.TEST_DEVICE_TOKEN_WAS_SET, NotificationTest.TestResult.PASS
            )
            logger.info("flow=[TEST_REMOTE_NOTIFICATION] message=\"test 1 is completed successfully\"")

            //test notifications POST_NOTIFICATIONS permission is granted on API>=33
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                val permission = Manifest.permission.POST_NOTIFICATIONS
                val hasNotificationPermission =
                    ContextCompat.checkSelfPermission(context, permission)
                if (hasNotificationPermission == PackageManager.PERMISSION_GRANTED) {
                    testNotifications[2] = NotificationTestFactory.createNotificationTest(
                        NotificationTest.TestType.TEST_NOTIFICATIONS_PERMISSION_ENABLED, NotificationTest.TestResult.PASS
                    )
                    logger.info("flow=[TEST_REMOTE_NOTIFICATION] message=\"test 2 is completed successfully on API>=33\"")
                } else {
                    testNotifications[2] = NotificationTestFactory.createNotificationTest(
                        NotificationTest.TestType.TEST_NOTIFICATIONS_PERMISSION_ENABLED,
                        NotificationTest.TestResult.WARNING
                    )
                }
            } else { //device is running on < API 33
                testNotifications[2] = NotificationTestFactory.createNotificationTest(
                    NotificationTest.TestType.TEST_NOTIFICATIONS_PERMISSION_ENABLED,
                    NotificationTest.TestResult.PASS
                )
                logger.info("flow=[TEST_REMOTE_NOTIFICATION] message=\"test 2 is completed successfully\"")
            }

            //test for internet connection. without it push might not be fetched.
            if (NetworkChecker.isAvailable(context)) {
                testNotifications[3] = NotificationTestFactory.createNotificationTest(
                    NotificationTest.TestType.TEST_NETWORK_CONNECTION, NotificationTest.TestResult.PASS
                )
                logger.info("flow=[TEST_REMOTE_NOTIFICATION] message=\"test 3 is completed successfully\"")
            } else {
                callback.onComplete(NotificationTest.TestResult.FAIL, testNotifications, null)
                return
            }
            // The request carries the given geo code and the stored token that check 1 confirmed
            // is non-null.
            var testPushTokenRequest = TestPushTokenRequest(context, geoCode)
            testPushTokenRequest.pushToken = pushToken

            //save variables that will be used when, in case of success, test completion will happen
            NotificationTestState.testCallback = callback
            NotificationTestState.running = true
            NotificationTestState.testNotifications = testNotifications
            RequestDispatcher.getInstance(context).sendRequest(
                testPushTokenRequest,
                RemoteNotificationTestCallback(testNotifications, notificationTestFactory, callback, geoCode)
            )
        }

        @JvmStatic
        fun reportAuthenticationStatus(
            context: Context,
            requestId: String,
            geoCode: String,
            authCode: String,
            userId: String,
            action: String,
            callback: PingOneAuthenticationStatusCallback,
        ) {
            var requestUserId: String? = null
            if (!StringUtils.isNullOrBlank(userId)) {
                var unquotedUserId = userId
                if (unquotedUserId.startsWith("\"")) {
                    unquotedUserId = unquotedUserId.substring(1)
                }
                if (userId.endsWith("\"")) {
                    unquotedUserId = unquotedUserId.substring(0, unquotedUserId.length - 1)
                }
                requestUserId = unquotedUserId
            }
            RequestDispatcher.getInstance(context).sendRequest(
                request = ClaimApprovalRequest(
                    context,
                    geoCode,
                    requestId,
                    authCode,
                    requestUserId,
                    action),
                callback =AuthenticationCallback(callback, action, geoCode)
            )
        }
    }

    /**
     * Sends the pairing key to the given geo as a GeoCodeRequest. PairingCallback receives this
     * instance, the geo, the context and the caller's callback. startPairing and
     * updatePostureWithCallback both end in this call.
     */
    fun sendExtraVerificationApproval(
        context: Context,
        pairingKey: String,
        geoId: String,
        callback: PingOneSDKCallback,
    ) {
        var silentApprovalRequest = GeoCodeRequest(context, pairingKey, geoId)
        RequestDispatcher.getInstance(context).sendRequest(
            silentApprovalRequest,
            PairingCallback(this, geoId, context, callback)
        )
    }

    /**
     * Builds and sends the request that finishes pairing. The OTP device name is the label of the
     * stored TOTP secret's range that contains the current time. It stays null if there is no
     * secret or no matching range. A failure to load the secret does not stop the flow. It becomes
     * an INTERNAL_ERROR whose userInfo InternalErrorCode is "30006" when the secret is missing,
     * "30008" on a decrypt failure and "30007" on a parse failure. That error is handed to
     * PairingFinalizer while the request still goes out with a null name.
     */
    internal fun finalizePairing(
        context: Context,
        pairingId: String,
        geoId: String,
        model: PingOnePostureModel?,
        nonce: Nonce?,
        callback: PingOneSDKCallback,
    ) {
        logger.info(
            "flow=[PAIRING_FLOW] message=\"Start finalize pairing\" geo={} pairingId={}",
            geoId,
            pairingId
        )
        var deviceResponseError: PingOneSDKError? = null
        var otpDeviceName: String? = null

        try {
            TotpSecretStore.getInstance()
            val secret = TotpSecretStore.loadSecret(context)

            //Find the range where the secret is valid
            val currentTime = System.currentTimeMillis()
            // findRangeContaining takes the current time in epoch milliseconds. A null secret
            // skips the lookup, and the name stays null.
            val range = secret?.findRangeContaining(currentTime)
            otpDeviceName = range?.label
        } catch (e: SecretNotFoundException) {
            logger.info(e.message)
            val errorData = PingOneSDKErrorType.INTERNAL_ERROR
            deviceResponseError = PingOneSDKError(errorData.getErrorCode(), errorData.getErrorMessage())
            deviceResponseError
                .getUserInfo()["InternalErrorCode"] =
                "30006"
        } catch (e: SecretDecryptException) {
            logger.info(e.message)
            val errorData = PingOneSDKErrorType.INTERNAL_ERROR
            deviceResponseError = PingOneSDKError(errorData.getErrorCode(), errorData.getErrorMessage())
            deviceResponseError
                .getUserInfo()["InternalErrorCode"] =
                "30008"
        } catch (e: SecretParseException) {
            logger.info(e.message)
            val errorData = PingOneSDKErrorType.INTERNAL_ERROR
            deviceResponseError = PingOneSDKError(errorData.getErrorCode(), errorData.getErrorMessage())
            deviceResponseError
                .getUserInfo()["InternalErrorCode"] =
                "30007"
        }

        // Without a posture model, a plain FinalizePairingRequest is sent. With a model, a
        // DeviceRequest carries the posture. If a nonce is also given, its random value and its
        // jti (used as the request id) are copied in. A model without a nonce sends the posture
        // without those fields.
        val deviceRequest = if (model == null) {
            FinalizePairingRequest(context, geoId, pairingId, otpDeviceName)
        } else {
            DeviceRequest(context, geoId, pairingId, otpDeviceName, model).apply {
                if (nonce != null) {
                    this.random = nonce.random
                    this.requestId = nonce.jti
                }
            }
        }

        RequestDispatcher.getInstance(context).sendRequest(
            deviceRequest,
            PairingFinalizer(this, context, geoId, callback, deviceResponseError)
        )
    }

    /**
     * A posture check runs first only when the geo is active and its cached posture has expired.
     * If the Play Integrity throttler is locked, pairing goes ahead without fresh posture.
     * Otherwise updatePostureWithCallback runs once the posture check delivers a model and nonce.
     * In every other case the approval is sent straight away. A missing push token is only logged,
     * and pairing continues without push.
     */
    fun startPairing(
        context: Context,
        pairingKey: String,
        geoId: String,
        callback: PingOneSDKCallback
    ) {
        logger.info(
            "flow=[PAIRING_FLOW] message=\"Start pairing\" pairingKey={} geo={}",
            pairingKey,
            geoId
        )
        if (DataManager.SessionConfigKey.get(context).fcmRegistrationToken == null) {
            logger.info("flow=[PAIRING_FLOW] message=\"No push token found. Pushless pairing\"")
        }

        val sharedPrefsMgr = DataManager.SessionConfigKey.get(context)
        if (sharedPrefsMgr.isGeoActive(geoId) && AttestationChecker.isPostureCacheExpired(
                context,
                geoId
            )
        ) {
            if (PlayIntegrityHelper.getInstance(context).throttler.isLocked) {
                logger.warn("flow=[PAIRING_FLOW] message=\"integrity request already triggered by another process, put pairing request in queue\"")
                sendExtraVerificationApproval(context, pairingKey, geoId, callback)
            } else {
                PlayIntegrityHelper.getInstance(context)
                    .requestPostureCheck { model, nonce ->
                        updatePostureWithCallback(context, geoId, pairingKey, callback, model, nonce)
                    }
            }
        } else {
            sendExtraVerificationApproval(context, pairingKey, geoId, callback)
        }
    }

    /**
     * Resumes pairing after the geo lookup in pairWithKey. A non-null error ends pairing with that
     * error, and startPairing is not called.
     */
    fun continuePairing(
        callback: PingOneSDKCallback,
        context: Context,
        pairingKey: String,
        geoId: String,
        error: PingOneSDKError?
    ) {
        if (error != null) {
            callback.onComplete(error)
            return
        }
        startPairing(context, pairingKey, geoId, callback)
    }

    /**
     * Chooses the geo from the key's first two characters read as a number. For example, "03…"
     * parses to 3, which gives "AU", and "12…" parses to 12, which gives null and a dynamic
     * lookup. Keys shorter than two characters, or with a non-numeric prefix such as "ab", fall
     * back to "NA" without any lookup.
     */
    fun pairWithKey(context: Context, pairingKey: String, callback: PingOneSDKPairingCallback) {
        var geo: String? = "NA"
        if (pairingKey.length >= 2) {
            geo = try {
                when (pairingKey.substring(0, 2).toInt()) {
                    1 -> "NA"
                    2 -> "EU"
                    3 -> "AU"
                    4 -> "CA"
                    5 -> "SG"
                    else -> null
                }
            } catch (e: NumberFormatException) {
                "NA"
            }
        }
        // geo can only be null when the key has at least two characters, so substring(0, 2) stays
        // in range. Geos already known from earlier lookups are checked first through
        // GeoRepository.getGeoName. Only when that also fails is a GeosRequest sent to the server.
        if (geo == null) {
            logger.info("flow=[PAIRING_FLOW] message=\"Pairing key prefix not found in static geos.\"")
            val pairingKeyPrefix = pairingKey.substring(0, 2)
            val geoRepository = GeoRepository()
            geo = GeoRepository.getGeoName(context, pairingKeyPrefix)
            if (geo == null) {
                logger.info("flow=[PAIRING_FLOW] message=\"Pairing key prefix not found in dynamic known geos.\"")
                // A failed lookup names no geo: its error goes to the pairing callback, which ends the pairing.
                val holder = CompletionCallback { geoName, e ->
                    if (e != null) callback.onComplete(null, e) else continuePairing(callback, context, pairingKey, geoName, e)
                }
                // ask the server for the geo matching the prefix
                geoRepository.logger.info("flow=[GEOS] message=\"triggering geos request with prefix {}\"", pairingKeyPrefix)
                // GeosResponseHandler receives the repository, the prefix and the completion
                // holder, which either reports the error or calls continuePairing.
                val geosRequest = GeosRequest(context)
                geosRequest.prefix = pairingKeyPrefix
                RequestDispatcher.getInstance(context).sendRequest(
                    geosRequest,
                    GeosResponseHandler(geoRepository, context, pairingKeyPrefix, holder)
                )
            } else {
                logger.info(
                    "flow=[PAIRING_FLOW] message=\"Pairing key prefix found in dynamic known geos, geo = {}\"",
                    geo
                )
                startPairing(context, pairingKey, geo, callback)
            }
        } else {
            startPairing(context, pairingKey, geo, callback)
        }
    }

    /**
     * A message with a PingOne payload, pingidsdk set to "true" (case-insensitive) and a non-null
     * context starts a migration first. Its payload is processed in the migration's completion,
     * whatever the status or error. The method then returns, so the payload is not processed a
     * second time below. Any other message passes its PingOne value, or null, to
     * processNotificationData.
     */
    fun handleRemoteMessage(
        context: Context?,
        remoteMessage: RemoteMessage?,
        callback: PingOneNotificationCallback
    ) {
        logger.info("flow=[PUSH_RECEIVED] message=\"FCM RemoteMessage received\"")

        var messageData: String? = null
        if (remoteMessage != null) {
            val data = remoteMessage.data
            if (context != null && data.containsKey("PingOne") && data.containsKey("pingidsdk") &&
                data["pingidsdk"]!!.equals("true", true)
            ) {
                logger.info("flow=[PUSH_RECEIVED] message=\"FCM V1 migration RemoteMessage received\"")
                PingOneFlows.migrate(context) { status: MigrationStatus?, _: PairingInfo?, _: PingOneSDKError? ->
                    logger.info("flow=[CONVERGENCE] message=\"migration process ended with status {}, proceed to remote message handling\"", status.toString())
                    processNotificationData(context, remoteMessage.data["PingOne"], callback)
                }
                return;
            }

            if (data.containsKey("PingOne")) {
                logger.info("flow=[PUSH_RECEIVED] message=\"keyword found. RemoteMessage was sent from PingOne\"")
                messageData = data["PingOne"]
            }
        }

        processNotificationData(context, messageData, callback)
    }

    /**
     * Turns a PingOne payload into a NotificationObject and routes it by push type. A null payload
     * reports UNRECOGNIZED_REMOTE_NOTIFICATION. A null context cannot verify anything, so the
     * callback gets two nulls. For authentication and cancel_auth the caller receives the object.
     * For dry the caller receives it, and a running notification test is completed too. For
     * extra_verification the approval is sent automatically and the caller gets nulls. Unknown
     * types also give nulls.
     */
    fun processNotificationData(
        context: Context?,
        messageData: String?,
        callback: PingOneNotificationCallback
    ) {
        if (messageData == null) {
            logger.info("flow=[PUSH_RECEIVED] message=\"message data encoded: is null\"")
            val error = PingOneSDKErrorType.UNRECOGNIZED_REMOTE_NOTIFICATION
            callback.onComplete(null, PingOneSDKError(error.errorCode, error.errorMessage))
            return
        }

        logger.info("flow=[PUSH_RECEIVED] message=\"message data encoded: {}\"", messageData)
        try {
            if (context == null) {
                logger.warn("flow=[PUSH_RECEIVED] message=\"Deprecated method usage, can't verify JWT\"")
                callback.onComplete(null, null)
                return
            }
            var data: String
            // The split is on a literal dot, with trailing empty parts dropped. "h.p.s" has three
            // parts and is verified as a JWT. "abc" or "h.p" is decoded as plain Base64 with no
            // signature check.
            if (messageData.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray().size != 3) { //check jwt
                logger.info("flow=[PUSH_RECEIVED] message=\"DRY push type is not signed, can't verify JWT\"")
                data = String(Base64.decode(messageData, Base64.DEFAULT))
            } else {
                // The region read from the token is used both to verify the JWT and, after that
                // verification, to check whether the posture needs refreshing for that region.
                val region = RegionUtils.regionFromToken(messageData)
                data = JwtHelper.verifyJwt(context, messageData, region)
                //check attestation
                logger.info("flow=[CHECK_ATTESTATION] message=\"checking attestation as a result of received push\"")
                checkAttestation(context, region)
            }
            logger.info("flow=[PUSH_RECEIVED] message=\"received data {}\"", data)
            val notificationObject = NotificationObject(data)
            // The type is lowercased with Locale.ENGLISH, so "DRY" and "dry" match the same branch
            // on any device locale.
            when (notificationObject.pushType.lowercase(Locale.ENGLISH)) {
                "authentication" -> callback.onComplete(notificationObject, null)
                "dry" -> {
                    if (NotificationTestState.running) {
                        completeRemoteNotificationTest()
                    }
                    callback.onComplete(notificationObject, null)
                }
                "cancel_auth" -> {
                    callback.onComplete(notificationObject, null)
                }
                "extra_verification" -> {
                    //auto approve
                    logger.info("flow=[PUSH_RECEIVED] message=\"received remote message is of extra verification type\"")
                    notificationObject.approve(context, "extra_verification", null) { e -> logExtraVerificationResult(e) }
                    callback.onComplete(null, null)
                }
                else -> callback.onComplete(null, null)
            }
        } catch (e: InvalidKeySpecException) {
            logger.error("flow=[PUSH_RECEIVED] message=\"unable to verify JWT signature\"", e)
            callback.onComplete(null, null)
        } catch (e: NoSuchAlgorithmException) {
            logger.error("flow=[PUSH_RECEIVED] message=\"unable to verify JWT signature\"", e)
            callback.onComplete(null, null)
        } catch (e: InvalidJwtException) {
            logger.error("flow=[PUSH_RECEIVED] message=\"invalid JWT\"", e)
            val body = String(Base64.decode(messageData.split(".")[1], Base64.URL_SAFE))
            logger.info(body)
            val notificationObject = NotificationObject(body)
            if (notificationObject.isTest) {
                if (NotificationTestState.running) {
                    completeRemoteNotificationTest()
                }
                callback.onComplete(notificationObject, null)
            } else {
                callback.onComplete(null, null)
            }
        } catch (e: StringIndexOutOfBoundsException) {
            logger.error("flow=[PUSH_RECEIVED] message=\"invalid JWT\"", e)
            val body = String(Base64.decode(messageData.split(".")[1], Base64.URL_SAFE))
            logger.info(body)
            val notificationObject = NotificationObject(body)
            if (notificationObject.isTest) {
                if (NotificationTestState.running) {
                    completeRemoteNotificationTest()
                }
                callback.onComplete(notificationObject, null)
            } else {
                callback.onComplete(null, null)
            }
        }
    }

    /**
     * Returns a signed JWT string built from MobilePayload, or null when the device is not trusted
     * or signing throws a JoseException. checkAttestation runs first with a null geo, so it may
     * start a posture update. That update runs on its own and is not part of the returned payload.
     * The payload is serialized twice, once for the debug log and once for signing.
     */
    fun generateMobilePayload(context: Context): String? {
        logger.info("flow=[GENERATE_MOBILE_PAYLOAD] message=\"Generate Mobile Payload called\"")

        // check the device is trusted
        val sharedPrefsMgr = DataManager.SessionConfigKey.get(context)
        if (!sharedPrefsMgr.isTrusted) {
            logger.warn("flow=[GENERATE_MOBILE_PAYLOAD] message=\"device is not trusted, payload cannot be generated\"")
            return null
        }
        checkAttestation(context, null)

        // generate payload
        var mobilePayload = MobilePayload(context)
        try {
            logger.debug(
                "flow=[GENERATE_MOBILE_PAYLOAD] message=\"Generate Mobile Payload executed\" mobilePayload=\"{}\"",
                mobilePayload.toJsonString()
            )
            return JwtHelper.signPayload(context, mobilePayload.toJsonString())
        } catch (e: JoseException) {
            logger.error("flow=[GENERATE_MOBILE_PAYLOAD] message=\"Error creating mobile payload\"", e)
            return null
        }
    }

    /**
     * An unpaired device or a still-valid posture cache only produces log lines. The unpaired case
     * writes through AttestationChecker's logger and then also reaches the closing log line. Only
     * an expired cache starts a Play Integrity check, and then the method returns early. A null
     * geoCode is passed unchanged to the cache check and to updatePosture.
     */
    fun checkAttestation(context: Context, geoCode: String?) {
        if (!DataManager.SessionConfigKey.get(context).isPaired) {
            AttestationChecker.logger.info("flow=[CHECK_ATTESTATION] message=\"device not paired\"")
        } else if (AttestationChecker.isPostureCacheExpired(context, geoCode)) {
            logger.info("flow=[CHECK_ATTESTATION] message=\"triggering Play Integrity request\"")
            PlayIntegrityHelper.getInstance(context)
                .requestPostureCheck { posture, nonce -> updatePosture(context, geoCode, posture, nonce) }
            return
        }
        logger.info("flow=[CHECK_ATTESTATION] message=\"triggering preconditions not met\"")
    }

    /**
     * Copies the nonce value, its random value and its jti (as the request id) into the posture
     * request. AttestationCallback receives the same context and geo code. Nothing is reported
     * back to the caller.
     */
    fun updatePosture(
        context: Context,
        geoCode: String?,
        devicePosture: DevicePosture,
        nonce: Nonce
    ) {
        val postureRequest = DevicePostureRequest(context, geoCode)
        postureRequest.posture = devicePosture
        postureRequest.nonce = nonce.nonce
        postureRequest.setRandom(nonce.random)
        postureRequest.setRequestId(nonce.jti)
        RequestDispatcher.getInstance(context).sendRequest(
            request = postureRequest,
            callback = AttestationCallback(context, geoCode)
        )
    }

    /**
     * Sends the same kind of posture request as updatePosture. It then sends the pairing approval
     * immediately, without waiting for the posture response, so both requests are in flight
     * together. Which one the server handles first depends on RequestDispatcher.
     */
    fun updatePostureWithCallback(
        context: Context,
        geoId: String,
        pairingKey: String,
        callback: PingOneSDKCallback,
        devicePosture: DevicePosture,
        nonce: Nonce
    ) {
        val postureRequest = DevicePostureRequest(context, geoId)
        postureRequest.posture = devicePosture
        postureRequest.nonce = nonce.nonce
        postureRequest.setRandom(nonce.random)
        postureRequest.setRequestId(nonce.jti)
        RequestDispatcher.getInstance(context).sendRequest(
            request = postureRequest,
            callback = AttestationCallback(context, geoId)
        )
        sendExtraVerificationApproval(context, pairingKey, geoId, callback)
    }
}
