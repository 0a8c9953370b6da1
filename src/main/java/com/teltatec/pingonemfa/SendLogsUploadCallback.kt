/*
 * Reports a log upload's outcome to the caller's PingOne callback. Exceptions and error responses
 * are logged through the SendLogsManager's logger and mapped to a PingOneSDKError tagged with the
 * geo. On success it returns the support id, then deletes the log files and reconfigures logging.
 */
package com.teltatec.pingonemfa

import com.teltatec.pingidsdkv2.PingOne
import com.teltatec.pingidsdkv2.PingOneSDKError

class SendLogsUploadCallback(
    private val callback: PingOne.PingOneSendLogsCallback,
    private val supportId: String,
    private val logSender: SendLogsManager,
    private val geo: String,

    )
    : ResultCallback {

    override fun onException(throwable: Throwable) {
        logSender.logger.error("flow=[SEND_LOGS] message=\"send logs failed\"", throwable)
        val error: PingOneSDKError = ErrorMapper.fromThrowableWithGeo(throwable, geo)
        callback.onComplete(null, error)
    }

    override fun onError(responseStatusCode: Int, responseBody: String) {
        logSender.logger.error("flow=[SEND_LOGS] message=\"send logs failed with response: \""
                + responseBody + "\", statusCode=\""  + responseStatusCode + "\"")
        // Server errors map to ERROR_SERVER_ERROR_SEND_LOGS and carry the status code, body and
        // geo.
        callback.onComplete(null, ErrorMapper.fromServerResponse(responseStatusCode, ErrorCode.ERROR_SERVER_ERROR_SEND_LOGS, responseBody, geo))
    }

    override fun onSuccess(response: String) {
        // The caller gets the support id before any deletion, so a failed delete only logs a
        // warning.
        callback.onComplete(supportId, null)

        //Delete old files
        val logsFiles = SendLogsManager.listLogFilesFor(logSender, logSender.context)

        // The log directory is listed again at this point instead of reusing the list from the zip
        // step.
        for (logsFile in logsFiles!!)
        {
            val fileSize = logsFile.length()
            if (logsFile.delete())
                logSender.logger.info("flow=[SEND_LOGS] message=\"[deleted file " + logsFile.path + "]" + ", [file_size=" + fileSize + "]\"")
            else
                logSender.logger.warn("flow=[SEND_LOGS] message=\"[could not delete file " + logsFile.path + "]" + ", [file_size=" + fileSize + "]\"")
        }

        //Reconfigure loggers
        LogbackConfigurer.configure(logSender.context)

    }

}
