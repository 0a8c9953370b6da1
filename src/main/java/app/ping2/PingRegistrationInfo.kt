/*
 * Holds the user, device and environment ids; EMPTY has all three empty.
 */
package app.ping2

data class PingRegistrationInfo(val userId: String, val deviceId: String, val environmentId: String ) {
    companion object {
        @JvmField
        val EMPTY = PingRegistrationInfo("", "", "")
    }
}
