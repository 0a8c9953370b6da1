/*
 * Adapts SDK results to a set-device-token callback. Success needs no errors and at least one
 * response, and reports onComplete(null). Otherwise it logs through the holder's logger and passes
 * on the errors array, which may be empty.
 */
package com.teltatec.pingonemfa

import com.teltatec.pingidsdkv2.PingOne
import com.teltatec.pingidsdkv2.PingOneSDKError

internal class PushTokenCallback(private val callback: PingOne.PingOneSetDeviceTokenCallback,
                                 private val tokenUpdater: ServiceHolder) : CallbackAdapter() {

    override fun onResult(responses: ArrayList<*>, errors: Array<PingOneSDKError>) {
        if (errors.isEmpty() && responses.isNotEmpty())
            callback.onComplete(null)
        else {
            tokenUpdater.logger.error("flow=[UPDATE_PUSH_TOKEN] message=\"Failed to update push token\"")
            callback.onComplete(errors)
        }
    }
}
