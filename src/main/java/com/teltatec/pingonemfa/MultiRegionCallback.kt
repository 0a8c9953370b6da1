package com.teltatec.pingonemfa

import com.teltatec.pingidsdkv2.PingOneSDKError
import java.util.concurrent.CountDownLatch

/**
 * Result callback for a request sent to one of multiple regions, collecting the success response
 * or the error of that region
 * @param manager manager of the multi region api flow
 * @param region  region of the current request
 * @param request request sent to the region
 * @param successResponses list holding {geo code -> success response} pairs
 * @param geoCode region name/code reported with the response or error
 * @param latch latch counted down when the request is resolved
 * @param errors  list collecting errors returned for the region
 */

class MultiRegionCallback(
        private val manager: MultiRegionRequestHandler,
        private val region: Region,
        private val request: BaseRequest,
        private val successResponses: ArrayList<Pair<String, String>>,
        private val geoCode: String,
        private val latch: CountDownLatch,
        private val errors: ArrayList<PingOneSDKError>
) : ResultCallback {

    /**
     * Every outcome adds to one of the shared lists, then counts down the latch. Counting down
     * last means a thread released by the latch already sees the entry.
     */
    override fun onException(throwable: Throwable) {
        manager.logger.error(
                "flow=[MULTI_REGION_REQUEST]  region=$region " +
                        "request=${request.requestType} exception=${throwable}"
        )

        errors.add(
                ErrorMapper.fromThrowableWithGeo(throwable, geoCode)
        )
        latch.countDown()
    }

    override fun onError(code: Int, response: String) {
        manager.logger.error(
                "flow=[MULTI_REGION_REQUEST]  region=$region " +
                        "request=${request.requestType} response=$response"
        )

        errors.add(
                manager.buildErrorForRequest(
                        geoCode,
                        request,
                        code,
                        response
                )
        )
        latch.countDown()
    }

    override fun onConflict(serverResponse: String) {
        // A conflict is recorded as an error with status 417, built by the manager like any other
        // error response.
        onError(417, serverResponse)
    }

    override fun onSuccess(response: String) {
        manager.logger.info(
                "flow=[MULTI_REGION_REQUEST]  region=$region " +
                        "request=${request.requestType} response=$response"
        )


        // The manager processes the response before it is recorded, so its side effects come
        // before the latch releases waiters.
        manager.handleStaticRegionResponse(
                region,
                request,
                response
        )
        // The response is keyed by geoCode, the same value used to tag this region's errors.
        successResponses.add(Pair(geoCode, response))
        latch.countDown()
    }

}
