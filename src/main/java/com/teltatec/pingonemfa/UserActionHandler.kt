/*
 * Sends a user's approval decision for a push authentication. It checks pairing and cancellation,
 * fills a user action request from the push data and dispatches it, and a confirmation callback
 * reports the result.
 */
package com.teltatec.pingonemfa

import android.content.Context
import com.teltatec.pingidsdkv2.PingOne
import com.teltatec.pingidsdkv2.communication.models.ApprovalDecision
import com.teltatec.pingidsdkv2.error.PingOneSDKErrorType
import org.slf4j.Logger
import org.slf4j.LoggerFactory

internal class UserActionHandler {
    private val logger: Logger by lazy {
        LoggerFactory.getLogger(this::class.java)
    }
     fun sendUserAction(
        context: Context,
        userAction: ApprovalDecision,
        method: String?,
        number: Int?,
        pushData: PushNotificationModel,
        callback: PingOne.PingOneSDKCallback
    ) {
        logger.info("flow=[MOBILE_CONFIRMATION] message=\"execute ${userAction.name} authentication request\"")

        val holder = DataManager.SessionConfigKey.get(context)
        // Unpaired devices and cancel pushes end here with an error through the callback, and no
        // request is sent.
        if (!holder.isPaired) {
            logger.warn("flow=[MOBILE_CONFIRMATION] message=\"application is not active\"")
            callback.onComplete(ErrorMapper.fromErrorType(PingOneSDKErrorType.DEVICE_IS_NOT_PAIRED))
            return
        }

        if (pushData.pushType == "cancel_auth") {
            logger.warn("flow=[MOBILE_CONFIRMATION] message=\"authentication was cancelled\"")
            callback.onComplete(ErrorMapper.fromErrorType(PingOneSDKErrorType.AUTH_CANCEL))
            return
        }

        // The request targets the geo code carried by the push, not the stored session region.
        val sender = UserActionRequest(context, pushData.region)
        sender.apply {
            url = pushData.pingOneLinksModel.linkModel.url
            action = userAction.name
            // A null method or number keeps the request's defaults, so number matching is only
            // attached when a number is given.
            method?.let {
                this.method = it
            }
            number?.let {
                setNumberMatching(it)
            }
        }

        val dispatcher = RequestDispatcher.getInstance(context)
        dispatcher.sendRequest(sender, MobileConfirmationCallback(this, userAction, context, pushData, callback))
    }

    companion object {
        /** Gives the confirmation callback this handler's logger. */
        fun getLogger(handler: UserActionHandler): Logger = handler.logger
    }
}
