/*
 * Holds an optional OTP secret and a window step size that defaults to zero.
 */
package com.teltatec.pingonemfa

data class OtpModel(
    val secret: String?=null,
    val windowStepSize: Int=0
) {

    override fun toString(): String {
        return "OTPModel(secret=$secret, windowStepSize=$windowStepSize)"
    }
}
