package com.teltatec.pingonemfa

import android.content.Context

/**
 * Sent to the /checkOtp path as request type testOtp, carrying the otp value.
 */
class OtpVerificationRequest(context: Context, val otp : String) : BaseRequest(context) {

    override fun getServicePostfix(): String {
        return "/checkOtp"
    }

    override fun getRequestType(): String {
        return "testOtp"
    }

    override fun isDatabaseUpdatedOnSuccess(): Boolean {
        return true
    }
}
