/*
 * Turns the per-pairing-key responses of a device-info flow into one JSON object and hands it, or
 * the first error, to the caller's PingOneGetInfoCallback.
 */
package com.teltatec.pingonemfa

import com.google.gson.Gson
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.teltatec.pingidsdkv2.PingOne
import com.teltatec.pingidsdkv2.PingOneSDKError

internal class DeviceInfoCallback(
    private val flow: DeviceInfoLoggerHolder,
    private val callback: PingOne.PingOneGetInfoCallback
) : CallbackAdapter() {
    override fun onResult(
        messages: java.util.ArrayList<*>,
        errors: Array<PingOneSDKError>
    ) {
        flow.getLazyValue().value.info("flow=[GET_DEVICE_INFO] message=\"flow completed, process response, trigger calling application callback\"")

        val deviceInfo = JsonObject()
        // Each message must be a Pair of a pairing key and account-status JSON. The users from
        // that JSON are stored under the key, or JsonNull when absent, and a repeated key keeps
        // the later value.
        for (message in messages) {
            val pair = message as Pair<String, String>
            val pairingKey = pair.first
            val users =
                Gson().fromJson(pair.second, AccountStatusResponse::class.java)
                    .users
            deviceInfo.add(pairingKey, users ?: JsonNull.INSTANCE)
        }
        if (errors.isEmpty()) {
            callback.onComplete(deviceInfo, null as PingOneSDKError?)
        } else {
            callback.onComplete(null, errors[0])
        }
        callback.onComplete(deviceInfo, errors)
    }
}
