/*
 * Implements the public SDK API calls. Most calls log themselves, check FeatureFlags to reject or
 * ignore a call made while the same kind of work is running, set the flag, and start the work in
 * PingOneSdkFlows, SendLogsManager or MigrationManager. Each asynchronous result is routed through
 * a matching on...Complete method. Sending logs, notification tests and migration clear their flag
 * there and then call the app's callback. The flags are shared global state: pairing and migration
 * block each other, and configure does nothing while trust is running. withTrust establishes trust
 * before handing a new PingOneSdkFlows instance to an OperationCallback such as PairingTask.
 */
package com.teltatec.pingidsdkv2

import android.content.Context
import com.teltatec.pingidsdkv2.error.PingOneSDKErrorType
import com.teltatec.pingidsdkv2.migration.MigrationStatus
import com.teltatec.pingidsdkv2.types.NotificationProvider
import com.teltatec.pingidsdkv2.types.PairingInfo
import com.teltatec.pingonemfa.DataManager
import com.teltatec.pingonemfa.FeatureFlags
import com.teltatec.pingonemfa.MigrationManager
import com.teltatec.pingonemfa.OperationCallback
import com.teltatec.pingonemfa.PreferencesManager
import com.teltatec.pingonemfa.Region
import com.teltatec.pingonemfa.SendLogsManager
import org.slf4j.Logger
import org.slf4j.LoggerFactory

object PingOneFlows {

    @JvmField
    val LOG: Logger = LoggerFactory.getLogger(PingOneFlows::class.java)

    /**
     * Trust is always established first; the operation gets either the trust error or the
     * PingOneSdkFlows instance created before the trust call.
     */
    fun withTrust(context: Context, operation: OperationCallback) {
        val sdkFlows = PingOneSdkFlows()
        LOG.info("flow=[API_CALL] message=\"called {}\"", operation.name)
        PingOneSdkFlows.establishTrust(context) { e ->
            if (e != null) {
                operation.onError(e)
            } else {
                operation.onResult(sdkFlows)
            }
        }
    }

    fun onSendLogsComplete(
        callback: PingOne.PingOneSendLogsCallback,
        supportId: String?,
        e: PingOneSDKError?
    ) {
        // isSendLogsRunning is cleared before the callback runs, so the callback may start another
        // sendLogs.
        FeatureFlags.isSendLogsRunning = false
        callback.onComplete(supportId, e)
    }

    fun onTestRemoteNotificationComplete(
        callback: PingOne.PingOneTestRemoteNotificationCallback,
        result: NotificationTest.TestResult?,
        tests: Array<NotificationTest?>?,
        e: PingOneSDKError?
    ) {
        // Results reach the callback only while isTestNotificationRunning is set; clearing it below marks the
        // run finished.
        if (FeatureFlags.isTestNotificationRunning) {
            LOG.info("flow=[TEST_REMOTE_NOTIFICATION] message=\"testRemoteNotification flow completed successfully, return the results to the calling app\"")
            // A warning is kept until a failure is found, which ends the scan
            var worstResult = NotificationTest.TestResult.PASS
            // With null tests the incoming result, when given, is passed on.
            // Example: [PASS, WARNING, FAIL] gives FAIL, [WARNING, PASS] gives WARNING.
            if (tests != null) {
                for (test in tests) {
                    if (test?.result == NotificationTest.TestResult.WARNING) {
                        worstResult = NotificationTest.TestResult.WARNING
                    } else if (test?.result == NotificationTest.TestResult.FAIL) {
                        worstResult = NotificationTest.TestResult.FAIL
                        break
                    }
                }
            } else if (result != null) {
                worstResult = result
            }

            // As with sendLogs, the flag is cleared before the callback runs, so the callback may
            // start another test.
            FeatureFlags.isTestNotificationRunning = false
            callback.onComplete(worstResult, tests, e)
        }
    }

    fun configure(context: Context, geo: PingOneGeo, callback: PingOne.PingOneSDKCallback) {
        // Region.valueOf throws IllegalArgumentException if the geo's name matches no Region
        // constant.
        val region = Region.valueOf(geo.name)
        LOG.info("flow=[API_CALL] message=\"configure called with parameter {}\"", region.name)
        // A call made while isTrustRunning is set completes with no error and changes nothing.
        if (FeatureFlags.isTrustRunning) {
            LOG.warn("flow=[API_CALL] message=\" configure API called while running\"")
            callback.onComplete(null)
        } else {
            val settings = DataManager.SessionConfigKey.get(context)
            // The region can be set only once. For example, with EUROPE stored,
            // configure(NORTH_AMERICA) fails with CANNOT_UPDATE_GEO, while configure(EUROPE) or a
            // first configure stores the first region and runs trust again.
            if (settings.getRegion() != null && settings.getRegion() != region) {
                LOG.debug("flow=[API_CALL] message=\"configure called with parameter {}. \"", region.name)
                val type: PingOneSDKErrorType = PingOneSDKErrorType.CANNOT_UPDATE_GEO
                callback.onComplete(PingOneSDKError(type.errorCode, type.errorMessage))
            } else {
                settings.setFirstRegion(region)
                PingOneSdkFlows.establishTrust(context) { e -> onTrustEstablished(callback, e) }
            }
        }
    }

    /**
     * A null error means trust succeeded, and the app callback then gets null as well.
     */
    fun onTrustEstablished(callback: PingOne.PingOneSDKCallback, e: PingOneSDKError?) {
        if (e != null) {
            LOG.error("flow=[API_CALL] message=\"trust was not established\" error=\"{}\"", e.message)
            callback.onComplete(e)
        } else {
            LOG.info("flow=[API_CALL] message=\"trust established\"")
            callback.onComplete(null)
        }
    }

    fun pair(context: Context, pairingKey: String?, callback: PingOne.PingOneSDKCallback) {
        LOG.info("flow=[API_CALL] message=\"pairing\"")
        // Pairing and migration exclude each other: isPairingRunning marks a pairing in progress,
        // isMigrationRunning a migration.
        if (FeatureFlags.isPairingRunning) {
            LOG.warn("flow=[API_CALL] message=\"pairing called while running\"")
            val errorType: PingOneSDKErrorType = PingOneSDKErrorType.PAIRING_ALREADY_RUNNING
            val e = PingOneSDKError(errorType.errorCode, errorType.errorMessage)
            // Pairing callbacks take the two-argument onComplete, with null for the first argument
            // whenever an error is reported.
            if (callback is PingOne.PingOneSDKPairingCallback) {
                callback.onComplete(null, e)
            } else {
                callback.onComplete(e)
            }
        } else if (FeatureFlags.isMigrationRunning) {
            LOG.warn("flow=[API_CALL] message=\"pairing called while migration was running\"")
            val errorType: PingOneSDKErrorType = PingOneSDKErrorType.MIGRATION_ALREADY_RUNNING
            val e = PingOneSDKError(errorType.errorCode, errorType.errorMessage)
            if (callback is PingOne.PingOneSDKPairingCallback) {
                callback.onComplete(null, e)
            } else {
                callback.onComplete(e)
            }
        } else {
            // The flag is set before trust starts, so a second pair call made while trust is still
            // being established gets PAIRING_ALREADY_RUNNING.
            FeatureFlags.isPairingRunning = true
            withTrust(context, PairingTask(context, pairingKey, callback))
        }
    }

    fun sendLogs(context: Context, callback: PingOne.PingOneSendLogsCallback) {
        LOG.info("flow=[API_CALL] message=\"sendLogs\"")
        // A second call while isSendLogsRunning is set is only logged, and its callback is never invoked.
        if (FeatureFlags.isSendLogsRunning) {
            LOG.warn("flow=[API_CALL] message=\"sendLogs called while running\"")
        } else {
            FeatureFlags.isSendLogsRunning = true
            PingOneSdkFlows.logger.info("flow=[SEND_LOGS] message=\"send logs API is called\"")
            SendLogsManager(context).sendLogs { supportId, e -> onSendLogsComplete(callback, supportId, e) }
        }
    }

    fun setDeviceToken(
        context: Context,
        token: String?,
        provider: NotificationProvider?,
        callback: PingOne.PingOneSetDeviceTokenCallback
    ) {
        LOG.info("flow=[API_CALL] message=\"setDeviceToken\"")
        // The defaulted provider, not the raw argument, is passed on, so onDeviceTokenStored
        // always gets a non-null provider from this path.
        val notificationProvider: NotificationProvider = provider ?: NotificationProvider.FCM
        if (provider == null) {
            LOG.info("flow=[API_CALL] message=\"setDeviceToken called with no provider. Set to FCM(default)\"")
        }
        PingOneSdkFlows.setDeviceToken(context, token, notificationProvider) { errors ->
            onDeviceTokenStored(context, token, notificationProvider, callback, errors)
        }
    }

    fun onDeviceTokenStored(
        context: Context,
        token: String?,
        provider: NotificationProvider?,
        callback: PingOne.PingOneSetDeviceTokenCallback,
        errors: Array<out PingOneSDKError?>?
    ) {
        // No error, all Ok
        if (errors == null) {
            // Only a null error array stores the token and provider; an empty array still skips
            // storage. The callback gets errors either way.
            LOG.info("flow=[SET_DEVICE_TOKEN] message=\"successfully completed the flow, storing token\"")
            val settings = DataManager.SessionConfigKey.get(context)
            // The token is stored even when it is null, replacing any earlier token.
            settings.fcmRegistrationToken = token
            provider?.let {
                // The provider is saved by enum name under the "notification_provider" preference
                // key.
                PreferencesManager.getInstance().putString(context, "notification_provider", it.name)
            }
        }
        callback.onComplete(errors)
    }

    fun migrate(context: Context, callback: PingOne.PingOneMigrationStatusCallback) {
        LOG.info("flow=[API_CALL] message=\"convergence\"")
        if (FeatureFlags.isMigrationRunning) {
            LOG.warn("flow=[API_CALL] message=\"migration called while running\"")
            val type = PingOneSDKErrorType.MIGRATION_ALREADY_RUNNING
            val e = PingOneSDKError(type.errorCode, type.errorMessage)
            // A rejected call reports IN_PROGRESS with no pairing info and the error.
            callback.onComplete(MigrationStatus.IN_PROGRESS, null, e)
        } else if (FeatureFlags.isPairingRunning) {
            LOG.warn("flow=[API_CALL] message=\"migration called while pairing is running\"")
            val type = PingOneSDKErrorType.PAIRING_ALREADY_RUNNING
            val e = PingOneSDKError(type.errorCode, type.errorMessage)
            callback.onComplete(MigrationStatus.IN_PROGRESS, null, e)
        } else {
            FeatureFlags.isMigrationRunning = true
            LOG.info("flow=[CONVERGENCE] message=\"start migration process\"")
            MigrationManager.runMigration(context) { status, info, e ->
                onMigrationComplete(callback, status, info, e)
            }
        }
    }

    @JvmStatic
    fun onMigrationComplete(
        callback: PingOne.PingOneMigrationStatusCallback,
        status: MigrationStatus?,
        info: PairingInfo?,
        e: PingOneSDKError?
    ) {
        // Unlike sendLogs and the notification test, the callback runs before the flag is cleared,
        // so a migrate or pair call made from inside it is still rejected with
        // MIGRATION_ALREADY_RUNNING.
        callback.onComplete(status, info, e)
        FeatureFlags.isMigrationRunning = false
    }

    fun testRemoteNotification(
        context: Context,
        geo: PingOneGeo,
        callback: PingOne.PingOneTestRemoteNotificationCallback
    ) {
        val region = Region.valueOf(geo.name)
        LOG.info(
            "flow=[API_CALL] message=\"testRemoteNotification called on region {}\"",
            region
        )

        // A when used as a value with no else branch must cover every Region constant, so adding a
        // Region constant stops this from compiling until a code is given for it.
        val regionCode = when (region) {
            Region.NORTH_AMERICA -> "NA"
            Region.EUROPE -> "EU"
            Region.CANADA -> "CA"
            Region.AUSTRALIA -> "AU"
            Region.SINGAPORE -> "SG"
        }

        // The pairing check comes first and leaves isTestNotificationRunning untouched, so an unpaired device
        // gets DEVICE_IS_NOT_PAIRED even while a test runs.
        if (!DataManager.SessionConfigKey.get(context).isGeoActive(regionCode)) {
            LOG.warn("flow=[API_CALL] message=\"testRemoteNotification: device is unpaired, no tests triggered\"")
            val e = PingOneSDKError(
                PingOneSDKErrorType.DEVICE_IS_NOT_PAIRED.errorCode,
                PingOneSDKErrorType.DEVICE_IS_NOT_PAIRED.errorMessage
            )
            // An unpaired region reports FAIL with no test list, and no tests are started.
            callback.onComplete(NotificationTest.TestResult.FAIL, null, e)
            return
        }

        if (FeatureFlags.isTestNotificationRunning) {
            LOG.warn("flow=[API_CALL] message=\"testRemoteNotification called while running\"")
            val e = PingOneSDKError(
                PingOneSDKErrorType.TEST_REMOTE_NOTIFICATION_ALREADY_RUNNING.errorCode,
                PingOneSDKErrorType.TEST_REMOTE_NOTIFICATION_ALREADY_RUNNING.errorMessage
            )
            callback.onComplete(
                NotificationTest.TestResult.FAIL, null, e
            )
        } else {
            // The flag stays set until onTestRemoteNotificationComplete clears it, which it does
            // only if the flag is still set when results arrive.
            FeatureFlags.isTestNotificationRunning = true
            LOG.info("flow=[TEST_REMOTE_NOTIFICATION] message=\"start testRemoteNotification\"")

            PingOneSdkFlows.runNotificationTests(context, regionCode) { result, tests, e ->
                onTestRemoteNotificationComplete(callback, result, tests, e)
            }
        }
    }
}
