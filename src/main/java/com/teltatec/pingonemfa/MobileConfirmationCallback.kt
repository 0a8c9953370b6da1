/*
 * Turns the outcome of a mobile confirmation request into a call on the client callback. Server
 * errors are mapped with an approve- or deny-specific code, and exceptions are mapped with the
 * region alone. On success, a key rotation order found in the response body is handed to
 * KeyRotationManager before the callback completes with no error.
 */
package com.teltatec.pingonemfa

import android.content.Context
import com.teltatec.pingidsdkv2.PingOne
import com.teltatec.pingidsdkv2.communication.models.ApprovalDecision
import com.google.gson.Gson

/**
 * Callback for the mobileConfirm endpoint
 *
 * @param owner          the user action handler
 * @param action         the action to perform
 * @param context        the application context
 * @param regionProvider needed for request mapping
 * @param callback       the callback for the client
 */
internal class MobileConfirmationCallback(
    private val owner: UserActionHandler,
    private val action: ApprovalDecision,
    private val context: Context,
    private val regionProvider: PushNotificationModel,
    private val callback: PingOne.PingOneSDKCallback
) : ResultCallback {
    override fun onError(errorCode: Int, response: String) {
        UserActionHandler.getLogger(owner).error("flow=[MOBILE_CONFIRMATION] message=\"" + action.name + " authentication failed\"")
        // The code defaults to the approve variant, and only a DENY decision switches it, so any
        // other decision reports as an approve failure.
        var error = ErrorCode.ERROR_SERVER_ERROR_APPROVE
        if (action == ApprovalDecision.DENY) {
            error = ErrorCode.ERROR_SERVER_ERROR_DENY
        }
        callback.onComplete(
            ErrorMapper.fromServerResponse(
                errorCode, error, response, regionProvider.region
            )
        )
    }

    override fun onException(throwable: Throwable) {
        UserActionHandler.getLogger(owner).error("flow=[MOBILE_CONFIRMATION] message=\"" + action.name + " authentication failed with exception " + throwable.message + "\"")
        callback.onComplete(
            ErrorMapper.fromThrowableWithGeo(
                throwable, regionProvider.region
            )
        )
    }

    override fun onSuccess(response: String?) {
        UserActionHandler.getLogger(owner).info("flow=[MOBILE_CONFIRMATION] message=\"mobile confirmation request successful for action " + action.name + "\"")
        // For a null or empty body Gson returns null, which the safe call below turns into no
        // rotation.
        val keyRotationResponse =
            Gson().fromJson(response, KeyRotationResponse::class.java)
        val keyRotationStatus = keyRotationResponse?.keyRotationStatus
        if (keyRotationStatus != null) {
            KeyRotationManager.helper.getInstance(context)
                .handleRotationOrder(
                    keyRotationStatus,
                    regionProvider.region
                )
        }
        // Completing with null signals success, and it happens only after any rotation order has
        // been handed off.
        callback.onComplete(null)
    }
}
