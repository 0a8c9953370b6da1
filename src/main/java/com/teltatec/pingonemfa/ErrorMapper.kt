/*
 * Builds PingOneSDKError values from an error type, a thrown exception or a failed HTTP response.
 * Each builder starts from fromErrorType and then fills userInfo under "type", "geo",
 * "httpStatus", "InternalErrorCode" and "InternalError". fromThrowableWithGeo adds server tagging
 * on top of fromThrowable. toGeoName turns two-letter region codes into Region names.
 */
package com.teltatec.pingonemfa

import com.teltatec.pingidsdkv2.PingOneSDKError
import com.teltatec.pingidsdkv2.error.PingOneSDKErrorType
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.google.gson.JsonSyntaxException
import org.jose4j.lang.JoseException
import java.io.IOException
import java.io.PrintWriter
import java.io.StringWriter
import java.net.UnknownHostException
import java.security.NoSuchAlgorithmException
import java.security.spec.InvalidKeySpecException
import java.text.ParseException

object ErrorMapper {
    @JvmStatic
    fun fromErrorType(errorType: PingOneSDKErrorType): PingOneSDKError {
        // Each call returns a new error object, which the other builders then change through
        // userInfo.
        return PingOneSDKError(errorType.errorCode, errorType.errorMessage)
    }

    @JvmStatic
    fun fromThrowable(t: Throwable): PingOneSDKError {
        var error = fromErrorType(PingOneSDKErrorType.INTERNAL_ERROR)
        // The first matching branch wins. UnknownHostException extends IOException, so its branch
        // must stay above IOException's or it would get "30010". A throwable that matches no
        // branch keeps INTERNAL_ERROR with no InternalErrorCode.
        when (t) {
            is UnknownHostException -> {
                error = fromErrorType(PingOneSDKErrorType.NO_CONNECTIVITY)
                error.userInfo["InternalErrorCode"] = "30001"
            }
            is ParseException -> {
                error.userInfo["InternalErrorCode"] = "30002"
            }
            is InvalidKeySpecException -> {
                error.userInfo["InternalErrorCode"] = "30004"
            }
            is NoSuchAlgorithmException -> {
                error.userInfo["InternalErrorCode"] = "30005"
            }
            is IOException -> {
                error.userInfo["InternalErrorCode"] = "30010"
            }
            is JoseException -> {
                error.userInfo["InternalErrorCode"] = "30003"
            }
            is OtpException -> {
                error.userInfo["InternalErrorCode"] = "30060"
            }
        }

        error.userInfo["type"] = "SDK"
        // The full stack trace is written into a string and stored as InternalError.
        val sw = StringWriter()
        val pw = PrintWriter(sw, true)
        t.printStackTrace(pw)
        error.userInfo["InternalError"] = sw.buffer.toString()

        return error
    }

    @JvmStatic
    fun fromThrowableWithGeo(t: Throwable, geoCode: String): PingOneSDKError {
        val error = fromThrowable(t)
        // This overwrites the "SDK" value that fromThrowable set.
        error.userInfo["type"] = "SERVER"
        error.userInfo["geo"] = toGeoName(geoCode)

        return error
    }

    @JvmStatic
    fun fromServerResponse(
            httpStatus: Int,
            errorCode: ErrorCode,
            internalError: String,
            geoCode: String
    ): PingOneSDKError {
        var error = fromErrorType(PingOneSDKErrorType.SERVER_ERROR)
        // When the check throws JsonSyntaxException, the body is not parsed, serverError stays null
        // and the error stays SERVER_ERROR.
        val isValidJson = try {
            JsonParser.parseString(internalError)
            true
        } catch (ex: JsonSyntaxException) {
            false
        }
        val serverError: ServerError? =
                if (isValidJson) Gson().fromJson(internalError, ServerError::class.java) else null
        // This reads details[0].innerError.actual, and yields null when details is missing or
        // empty.
        val targetError: String? = serverError?.details?.takeIf { it.isNotEmpty() }
                ?.get(0)?.let { error ->
                    error.innerError?.actual
                }

        // The comparison ignores case, so "PUSH_CONFIRMATION_TIMED_OUT" also matches.
        if (targetError?.equals("push_confirmation_timed_out", true) == true)
            error = fromErrorType(PingOneSDKErrorType.PUSH_CONFIRMATION_TIMEOUT)


        // This runs after the timeout check and takes precedence. If details[0] has the timed-out
        // value and target "pairingKey", the result is PAIRING_KEY. A missing target becomes an
        // empty string, which matches no branch.
        when (serverError?.details?.getOrNull(0)?.target ?: "") {
            "pairingKey" -> error = fromErrorType(PingOneSDKErrorType.PAIRING_KEY)
            "bundleId" -> error = fromErrorType(PingOneSDKErrorType.BUNDLE_ID)
        }

        // userInfo is filled after the final type is chosen, so every branch carries the same
        // metadata.
        error.userInfo["type"] = "SERVER"
        error.userInfo["geo"] = toGeoName(geoCode)
        error.userInfo["httpStatus"] = httpStatus.toString()
        error.userInfo["InternalErrorCode"] = errorCode.code
        error.userInfo["InternalError"] = internalError

        return error
    }

    @JvmStatic
    internal fun toGeoName(serverEnumValue: String): String {
        // For example, "EU" gives "EUROPE", while an unknown code such as "XX" is returned
        // unchanged.
        val region = when (serverEnumValue) {
            "AU" -> Region.AUSTRALIA
            "CA" -> Region.CANADA
            "EU" -> Region.EUROPE
            "NA" -> Region.NORTH_AMERICA
            "SG" -> Region.SINGAPORE
            else -> null
        }
        return region?.name ?: serverEnumValue
    }
}
