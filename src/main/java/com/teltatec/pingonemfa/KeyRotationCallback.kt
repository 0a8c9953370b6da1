/*
 * Receives the outcome of the finalizeRotation network call for a KeyRotationManager, logs it at
 * error or info level, and resets the manager's inProgress flag.
 */
package com.teltatec.pingonemfa

internal class KeyRotationCallback(
    private val keyRotator: KeyRotationManager
) : ResultCallback {
    /**
     * Every outcome clears inProgress so another rotation can start.
     */
    override fun onException(throwable: Throwable) {
        keyRotator.logger.error("flow=[KEY_ROTATION] message=\"Exception in finalizeRotation network call : \"$throwable")
        keyRotator.inProgress.set(false)
    }

    /**
     * The status code and raw response body go into the log line, so a failed call can be traced
     * from the log alone.
     */
    override fun onError(statusCode: Int, response: String) {
        keyRotator.logger.error("flow=[KEY_ROTATION] message=\"Error in finalizeRotation network call with statusCode=$statusCode and response=$response\"")
        keyRotator.inProgress.set(false)
    }

    override fun onSuccess(response: String) {
        keyRotator.logger.info("flow=[KEY_ROTATION] message=\"finalizeRotation request completed successfully\"")
        keyRotator.inProgress.set(false)
    }
}
