/*
 * Holds a one-time passcode with its time and expiry in milliseconds, exposed as plain Java
 * fields.
 */
package app.ping2

data class PingOtp(@JvmField val passcode: String, @JvmField val timeMillis: Long, @JvmField val validUntilMillis: Long) {

    constructor() : this("", 0L,60_000L)

    override fun toString(): String {
        return "PingOneOtp(passcode=$passcode, timeMillis=$timeMillis, validUntilMillis=$validUntilMillis)"
    }

}
