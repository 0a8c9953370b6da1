/*
 * Zips the app's log files in memory and uploads them to the last paired geo. sendLogs drives the
 * flow: it checks pairing, builds the zip with buildLogZip, hashes its bytes with sha256Hex, makes
 * a support id, and fills and signs a UniversalTrustJwt. It then hands the bytes and the signed
 * token to RequestDispatcher together with a SendLogsUploadCallback. Each early failure reports a
 * null result through the caller's callback and returns.
 */
package com.teltatec.pingonemfa

import android.content.Context
import com.teltatec.pingidsdkv2.PingOne
import com.teltatec.pingidsdkv2.error.PingOneSDKErrorType
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import java.io.BufferedOutputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.nio.file.Files
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.security.SecureRandom
import java.util.Locale
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

class SendLogsManager(val context: Context) {

    val logger: Logger = LoggerFactory.getLogger(SendLogsManager::class.java)

    /**
     * Returns null only when the file list is null; an IOException is logged and the stream is
     * still returned. Each file becomes one entry with ".zip" appended to its name, e.g.
     * pingone.log becomes pingone.log.zip.
     */
    fun buildLogZip(context: Context): ByteArrayOutputStream? {
        val myOutputStream = ByteArrayOutputStream()
        var myInputStream: InputStream? = null
        // Zipped bytes reach myOutputStream only as the buffered stream flushes, so the byte array
        // is complete only after the close below.
        val zipOutputStream = ZipOutputStream(BufferedOutputStream(myOutputStream))
        try {
            val files = listLogFiles(context) ?: return null
            for (file in files) {
                logger.info("flow=[SEND_LOGS]" + " [found file " + file.path + "], [file_size=" + file.length() + "]")

                zipOutputStream.putNextEntry(ZipEntry(file.name + ".zip"))
                val buffer = ByteArray(4096)
                var bytesRead: Int
                // Kept outside the loop so the finally block can close a stream left open when a
                // copy throws.
                myInputStream = Files.newInputStream(file.toPath())
                while (myInputStream.read(buffer).also { bytesRead = it } != -1) {
                    zipOutputStream.write(buffer, 0, bytesRead)
                }
                myInputStream.close()
                zipOutputStream.closeEntry()
            }

            // You must close the stream
            zipOutputStream.close()
        } catch (e: IOException) {
            logger.error("flow=[SEND_LOGS] message=\"error in zip process\"", e)
        } finally {
            myInputStream?.close()
        }
        return myOutputStream
    }

    /**
     * Needs both a paired device and a stored last geo; if either is missing, it reports
     * DEVICE_IS_NOT_PAIRED.
     */
    fun sendLogs(callback: PingOne.PingOneSendLogsCallback) {
        val dataCollector = DataManager.SessionConfigKey.get(context)
        val lastGeo = dataCollector.getLastGeo()
        if (dataCollector.isPaired && lastGeo != null) {
            logger.info("flow=[SEND_LOGS] message=\"send logs to the last paired geo $lastGeo\"")
            val logsStream = buildLogZip(context)

            // The hash covers the same zip bytes that are later uploaded, because the same stream
            // is passed to uploadLogs.
            val sha256file: String = try {
                val myByteArray = logsStream!!.toByteArray()
                sha256Hex(myByteArray)

            } catch (e: NoSuchAlgorithmException) {
                logger.error("flow=[SEND_LOGS] message=\"error running hash function\"", e)
                callback.onComplete(null, ErrorMapper.fromThrowableWithGeo(e, lastGeo))
                return
            }

            //create support id
            val supportId = String.format(Locale.ENGLISH, "%09d", SecureRandom().nextInt(1000000000))

            //create jwt
            val utJwt = UniversalTrustJwt()
            utJwt.sha256 = sha256file
            // The support id comes from nextInt over 0 to 999,999,999, zero-padded by %09d to nine
            // digits, e.g. 42 becomes 000000042.
            utJwt.supportId = supportId
            utJwt.universalTrustJwt = dataCollector.getUtJwt()
            utJwt.fnp = DeviceInfoUtil.getDeviceIdentifier(context)
            utJwt.kid = dataCollector.getSigningKeyAlias()
            utJwt.dvc = dataCollector.mobileDeviceId
            utJwt.iss = dataCollector.installedAppId

            //sign jwt
            val signedJwt: String
            try {
                // A JoseException here is logged and reported with the last geo, and nothing is
                // uploaded.
                signedJwt = JwtHelper.signPayload(context, utJwt.toJsonString())

            } catch (e: org.jose4j.lang.JoseException) {
                logger.error("flow=[SEND_LOGS] message=\"Error creating JWT from file header\"")
                callback.onComplete(null, ErrorMapper.fromThrowableWithGeo(e, lastGeo))
                return
            }

            // send files to service
            val requestDispatcher = RequestDispatcher.getInstance(context)
            // The support id travels with the callback and reaches the caller only when the upload
            // succeeds.
            requestDispatcher.uploadLogs(lastGeo, signedJwt, logsStream!!, SendLogsUploadCallback(callback, supportId, this, lastGeo))
        } else {
            logger.error("flow=[SEND_LOGS] message=\"device is not paired, can't send logs\"")
            callback.onComplete(null, ErrorMapper.fromErrorType(PingOneSDKErrorType.DEVICE_IS_NOT_PAIRED))
        }
    }

    companion object {
        fun listLogFilesFor(logSender: SendLogsManager, context: Context): Array<File>? {
            return listLogFiles(context)
        }

        fun listLogFiles(context: Context): Array<File>? {
            // File.listFiles returns null if filesDir cannot be listed; DefaultFileFilter decides
            // which files are kept.
            return context.filesDir.listFiles(DefaultFileFilter())
        }

        /**
         * This is a case-insensitive check that the name contains pingone and ends in .log, e.g.
         * MyPingOne.LOG passes and pingone.txt does not.
         */
        @JvmStatic
        fun isPingOneLogFile(dir: File?, fileName: String): Boolean {
            return fileName.lowercase(Locale.getDefault()).contains("pingone")
                    && fileName.lowercase(Locale.getDefault()).endsWith(".log")
        }

        @Throws(NoSuchAlgorithmException::class)
        fun sha256Hex(original: ByteArray): String {
            val md = MessageDigest.getInstance("SHA256")
            val digest = md.digest(original)
            val sb = java.lang.StringBuilder()
            for (b in digest) {
                // Masking with 0xff maps a signed byte to 0..255, and values under 0x10 get a
                // leading zero, so 0x0a gives 0a and -1 gives ff; this yields two lowercase hex
                // digits per byte.
                if (b.toInt() and 0xff < 0x10) sb.append("0" + Integer.toHexString(b.toInt() and 0xff)) else sb.append(Integer.toHexString(b.toInt() and 0xff))
            }
            return sb.toString()
        }
    }
}
