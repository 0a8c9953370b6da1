/*
 * Turns the outcome of one authentication request into a single call to the PingOne authentication
 * callback. That call carries either an AuthenticationObject built from the JSON body or a
 * PingOneSDKError. Each ResultCallback path logs through flow.logger. Each path also tags its
 * result with the geoCode given at construction.
 */
package com.teltatec.pingonemfa

import com.teltatec.pingidsdkv2.AuthenticationObject
import com.teltatec.pingidsdkv2.PingOne
import com.teltatec.pingidsdkv2.error.PingOneSDKErrorType
import com.google.gson.Gson

class AuthenticationResponseHandler(
        private val flow: RegionResolver,
        private val geoCode: String,
        private val callback: PingOne.PingOneAuthenticationCallback
) : ResultCallback {
    /**
     * Exceptions go through fromThrowableWithGeo, which sets "type" to "SERVER" and adds the geo
     * name. For example, an UnknownHostException becomes NO_CONNECTIVITY with InternalErrorCode
     * "30001".
     */
    override fun onException(throwable: Throwable) {
        flow.logger.info("flow=[AUTHENTICATION_FLOW] message=\"authentication failed due to exception\"")
        callback.onComplete(null, ErrorMapper.fromThrowableWithGeo(throwable, geoCode))
    }

    override fun onSuccess(serverResponse: String) {
        flow.logger.info("flow=[AUTHENTICATION_FLOW] message=\"Manual Authentication response received\"")

        val gson = Gson()
        // The region always comes from geoCode, never from the response body; approve and deny
        // route their requests by this code.
        val approvalResponse = gson.fromJson(serverResponse, ApprovalResponse::class.java)
        // Arguments are positional, so their order must match AuthenticationObject's constructor:
        // id, code, clientContext, status, userApproval, users, then the region code.
        val authenticationObject = AuthenticationObject(
                approvalResponse.id,
                approvalResponse.code,
                approvalResponse.clientContext,
                approvalResponse.status,
                approvalResponse.userApproval,
                approvalResponse.users,
                geoCode
        )

        callback.onComplete(authenticationObject, null)
    }

    override fun onConflict(serverResponse: String) {
        flow.logger.info("flow=[AUTHENTICATION_FLOW] message=\"authentication failed due to policy incompliance\"")
        // A conflict always maps to FAILED_POLICY_REQUIREMENTS. The also block fills userInfo
        // before the error is passed on, with fixed httpStatus "417" and InternalErrorCode "30028"
        // and the raw body as InternalError.
        callback.onComplete(null, ErrorMapper.fromErrorType(PingOneSDKErrorType.FAILED_POLICY_REQUIREMENTS).also {
            it.userInfo["type"] = "SERVER"
            it.userInfo["geo"] = ErrorMapper.toGeoName(geoCode)
            it.userInfo["httpStatus"] = "417"
            it.userInfo["InternalErrorCode"] = "30028"
            it.userInfo["InternalError"] = serverResponse
        })

    }

    override fun onError(code: Int, response: String) {
        flow.logger.error("flow=[AUTHENTICATION_FLOW] message=\"Failure in communication\"")
        // Other HTTP failures use the claim-authentication code. fromServerResponse can still turn
        // the error into a push-timeout, pairing-key or bundle-ID type, based on the body.
        callback.onComplete(
                null,
                ErrorMapper.fromServerResponse(
                        code,
                        ErrorCode.ERROR_SERVER_ERROR_CLAIM_AUTHENTICATION_CODE,
                        response,
                        geoCode
                )
        )


    }
}
