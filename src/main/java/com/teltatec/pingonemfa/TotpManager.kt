/*
 * Saves TOTP settings from an OTP model and checks a code derived on the device against the
 * backend. parseTotp stores the window step size first and then the secret under "totp_secret" in
 * PreferencesManager. testOtp loads a secret tree from TotpSecretStore and takes the label of the
 * range that covers the current time. It sends that label in an OtpVerificationRequest and turns
 * on the TOTP state only when the reply reports a completed status.
 */
package com.teltatec.pingonemfa

import android.content.Context
import com.teltatec.pingidsdkv2.PingOneSDKError
import com.teltatec.pingidsdkv2.communication.models.AuthenticatorModel
import com.teltatec.pingidsdkv2.error.PingOneSDKErrorType
import com.teltatec.pingidsdkv2.types.EnumAuthenticatorResponse
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Handles TOTP parsing and testing operations.
 */
class TotpManager {
    
    /**
     * Built on first use and named after the runtime class, so a subclass would log under its own
     * name.
     */
    private val logger: Logger by lazy {
        LoggerFactory.getLogger(this::class.java)
    }

    /**
     * Applies the OTP window step size to the SDK.
     *
     * @param model The OTP model containing window step size
     */
    fun applyWindowStepSize(context: Context, model: OtpModel) {
        logger.debug("flow=[PARSE_TOTP] message=\"update window step size\"")
        // A step size of zero or less falls back to 30. For example, 0 stores 30 and 60 stores 60.
        val windowStepSize = if (model.windowStepSize > 0) model.windowStepSize else 30
        PreferencesManager.getInstance().setWindowSize(context, windowStepSize)
    }
    
    /**
     * Parses totp model and stores the secret.
     *
     * @param otpModel The OTP model to parse
     */
    fun parseTotp(context: Context, otpModel: OtpModel) {

        logger.debug("flow=[PARSE_TOTP] message=\"parse totp model\"")
        
        // Apply window step size
        applyWindowStepSize(context, otpModel)
        
        // A null secret stores nothing. The error object is built only so its message can be
        // logged; it is not thrown or returned, and the method returns normally.
        if (otpModel.secret != null) {
            PreferencesManager.getInstance().putString(context, "totp_secret", otpModel.secret)
        } else {
            val type = PingOneSDKErrorType.INTERNAL_ERROR
            val error = PingOneSDKError(type.errorCode, type.errorMessage)
            error.userInfo.put("InternalErrorCode", "30006")
            logger.info(error.message)
        }
    }

    /**
     * Tests a TOTP code by sending validation request to backend.
     *
     * @param context Application context
     */
    fun testOtp(context: Context) {
        var otpParsed: String? = null
        // Any failure here leaves otpParsed null, and then no request is sent. This includes a
        // null tree, no range covering now, or an exception.
        try {
            TotpSecretStore.getInstance()
            val root = TotpSecretStore.loadSecret(context)
            if (root != null) {
                // The current time in milliseconds picks the node whose range contains it; its
                // label is the code that gets verified.
                val current: TimeRangeNode? = root.findRangeContaining(System.currentTimeMillis())
                if (current != null) {
                    otpParsed = current.label
                }
            }
        } catch (secretNotFoundException: SecretNotFoundException) {
            logger.warn("flow=[TEST_OTP] message=\"unable to parse TOTP, no secret at mobile side\"")
        } catch (secretDecryptException: SecretDecryptException) {
            logger.info("flow=[TEST_OTP] message=\"unable to decrypt TOTP at mobile side\"")
        } catch (e: Exception) {
            logger.error("flow=[TEST_OTP] message=\"unable to parse TOTP\"", e)
        }

        if (otpParsed != null) {
            val request = OtpVerificationRequest(context, otpParsed)
            val requestDispatcher = RequestDispatcher.getInstance(context)
            requestDispatcher.sendRequest(request, object : ResultCallback {
                override fun onException(t: Throwable) {
                    logger.info(ErrorMapper.fromThrowable(t).message)
                }

                // A non-success status is only logged, and the TOTP state stays as it was.
                override fun onError(statusCode: Int, response: String) {
                    logger.info("testTOTP.onFailure with code: $statusCode")
                }

                override fun onSuccess(response: String) {
                    logger.info("flow=[TEST_TOTP] message=\"received successful response\"")
                    // Gson returns null for an empty body, so the let block is skipped and nothing
                    // changes.
                    val authenticatorModel = com.google.gson.Gson().fromJson(response, AuthenticatorModel::class.java)
                    // Only the completed status enables TOTP; any other status logs the server's
                    // error message instead.
                    authenticatorModel?.let { authModel ->
                        if (EnumAuthenticatorResponse.AuthenticatorStatus.completed == authModel.status) {
                            PreferencesManager.getInstance().enableTotpState(context)
                        } else {
                            logger.info("flow=[TEST_TOTP] message=\"testTOTP FAILED with error: ${authModel.errorMessage}\"")
                        }
                    }
                }
            })
        }
    }
}
