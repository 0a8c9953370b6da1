/*
 * Describes the OTP check request for BaseRequest: it posts to /checkOtp with request type testOtp
 * and updates the database on success.
 */
package com.teltatec.pingonemfa

import android.content.Context

class OtpVerificationRequest(context: Context, val otp : String) : BaseRequest(context) {

    override val servicePostfix: String get() {
        return "/checkOtp"
    }

    override val requestType: String get() {
        return "testOtp"
    }

    override val isDatabaseUpdatedOnSuccess: Boolean get() {
        return true
    }
}
