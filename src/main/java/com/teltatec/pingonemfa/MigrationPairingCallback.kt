/*
 * Handles the result of a migration pairing. On success it records that migration is no longer
 * needed, refreshes device info, and then reports DONE with the pairing info. On failure it hands
 * the error to the migration service.
 */
package com.teltatec.pingonemfa

import com.teltatec.pingidsdkv2.PingOne
import com.teltatec.pingidsdkv2.PingOneSDKError
import com.teltatec.pingidsdkv2.migration.MigrationStatus
import com.teltatec.pingidsdkv2.types.PairingInfo

internal class MigrationPairingCallback(private val state: MigrationRequestCallback) : PingOne.PingOneSDKPairingCallback {

    override fun onComplete(e: PingOneSDKError?) {
        MigrationManager.LOG.error("flow=[CONVERGENCE] message=\"migration pairing process failed\"")
        // Assumes a non-null error; the pairing overload below also routes here whenever its error
        // is set.
        state.migrationService.handleMigrationError(state.context, e!!, state.statusCallback)
    }

    override fun onComplete(info: PairingInfo?, e: PingOneSDKError?) {
        if (e == null) {
            MigrationManager.LOG.info("flow=[CONVERGENCE] message=\"migration pairing process completed\"")
            PreferencesManager.getInstance().storeEncrypted(state.context, "migration_status", MigrationStatus.NOT_NEEDED.name)
            state.apply {
                val loggerHolder = DeviceInfoLoggerHolder()
                // The info callback's arguments are ignored, so DONE is reported with the pairing
                // info whatever the refresh returns.
                val callback = PingOne.PingOneGetInfoCallback { _, _ ->
                    statusCallback.onComplete(MigrationStatus.DONE, info, null)
                }
                // Refresh the device info, then report the migration as done
                val request = DeviceInfoRequest(context)
                RequestDispatcher.getInstance(context).sendRequest(request, DeviceInfoCallback(loggerHolder, callback))
            }
        } else {
            onComplete(e)
        }
    }
}
