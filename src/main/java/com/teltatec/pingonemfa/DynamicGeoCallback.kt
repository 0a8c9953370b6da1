/*
 * Records the result of one request sent to a dynamically listed region, given as a GeoInfo and
 * RegionData pair. The successResponses list, errors list and latch are shared with the other
 * callbacks of the same fan-out. Each outcome adds one entry to one of the lists and then counts
 * the latch down once. A waiter sees one entry per region once the latch reaches zero. A success
 * is first passed to manager.handleDynamicGeoResponse, and a conflict is routed through onError.
 */
package com.teltatec.pingonemfa

import com.teltatec.pingidsdkv2.PingOneSDKError
import java.util.concurrent.CountDownLatch

class DynamicGeoCallback(
        private val manager: MultiRegionRequestHandler,
        private val geoPair: Pair<GeoInfo, RegionData>,
        private val request: BaseRequest,
        private val successResponses: ArrayList<Pair<String, String>>,
        private val latch: CountDownLatch,
        private val errors: ArrayList<PingOneSDKError>
) : ResultCallback {
    override fun onException(throwable: Throwable) {
        manager.logger.error(
                "flow=[MULTI_REGION_REQUEST]  dynamic geo=${geoPair.first.name} " +
                        "request=${request.requestType} exception=${throwable}"
        )
        errors.add(
                ErrorMapper.fromThrowableWithGeo(throwable, geoPair.first.name)
        )
        // The count-down comes after the error is added, so a thread released by the latch already
        // sees this region's error.
        latch.countDown()
    }

    override fun onSuccess(serverResponse: String) {
        manager.logger.info(
                "flow=[MULTI_REGION_REQUEST] dynamic geo=${geoPair.first.name} " +
                        "request=${request.requestType} response=$serverResponse"
        )
        // The manager processes the response before it is recorded, so the success entry only
        // appears after that handling returns.
        manager.handleDynamicGeoResponse(
                geoPair.first.name,
                request,
                serverResponse
        )
        // Entries are keyed by the GeoInfo name, for example a pair of that name and the raw body.
        successResponses.add(Pair(geoPair.first.name, serverResponse!!))
        latch.countDown()
    }

    override fun onConflict(serverResponse: String) {
        // A conflict is treated as HTTP 417, so it reaches errors through buildErrorForRequest
        // rather than becoming a policy error.
        onError(417, serverResponse)
    }

    override fun onError(code: Int, response: String) {
        manager.logger.info(
                "flow=[MULTI_REGION_REQUEST]  dynamic geo=${geoPair.first.name} " +
                        "request=${request.requestType} response=$response"
        )
        // The manager builds the error for this request type, using the geo name and the HTTP
        // code.
        errors.add(
                manager.buildErrorForRequest(
                        geoPair.first.name,
                        request,
                        code,
                        response
                )
        )
        latch.countDown()
    }

}
