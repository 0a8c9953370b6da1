package com.teltatec.pingidsdkv2

import android.content.Context
import com.teltatec.pingidsdkv2.error.PingOneSDKErrorType
import com.teltatec.pingonemfa.DataManager
import com.teltatec.pingonemfa.OperationCallback
import com.teltatec.pingonemfa.DeviceInfoCallback
import com.teltatec.pingonemfa.DeviceInfoLoggerHolder
import com.teltatec.pingonemfa.DeviceInfoRequest
import com.teltatec.pingonemfa.RequestDispatcher

/**
 * Handles the logic for retrieving information about the paired device.
 */
class GetDeviceInfoCommand(
    val context: Context,
    val callback: PingOne.PingOneGetInfoCallback,
) : OperationCallback {
    /**
     * Checks whether the device is trusted or paired, then dispatches a request
     * to the server to get the device information.
     *
     * @param pingOneSdkFlows The main flow controller of the SDK.
     */
    override fun onResult(pingOneSdkFlows: PingOneSdkFlows) {
        val settings = DataManager.SessionConfigKey.get(context)
        // The request is refused only when the device is neither trusted nor paired; either one
        // alone is enough to proceed.
        if (!settings.isTrusted && !settings.isPaired) {
            PingOneSdkFlows.logger.info("flow=[GET_DEVICE_INFO] message=\"trust wasn't established\"")
            val type = PingOneSDKErrorType.DEVICE_IS_NOT_PAIRED
            val errors = arrayOf<PingOneSDKError?>(PingOneSDKError(type.errorCode, type.errorMessage))
            // Both overloads are invoked, so implementers of the deprecated single-error method
            // and of the array method each receive the error. The array holds exactly that one
            // error.
            callback.onComplete(null, errors[0])
            callback.onComplete(null, errors)
            return
        }

        // A fresh holder is created for each request, so results from separate getInfo calls are
        // not shared.
        val deviceInfoHolder = DeviceInfoLoggerHolder()
        val device = DeviceInfoRequest(context)
        RequestDispatcher.getInstance(context).sendRequest(
            device,
            DeviceInfoCallback(deviceInfoHolder, callback),
        )
    }

    /**
     * Handles errors that occur during the command execution.
     *
     * @param error The error that occurred.
     */
    override fun onError(error: PingOneSDKError) {
        // Only the array overload is called here; the deprecated single-error method is not
        // invoked on this path.
        callback.onComplete(null, arrayOf<PingOneSDKError?>(error))
    }

    override fun getName(): String = "getDeviceInfo"
}
