/*
 * Checks how ErrorMapper.fromServerResponse turns an HTTP status, an internal error code, a
 * response body and a geo code into a PingOneSDKError. When the body is JSON, the error type comes
 * from its details. The userInfo map keeps the status, the internal code and the geo name as
 * strings.
 */
package com.teltatec.pingonemfa;

import static org.junit.Assert.assertEquals;

import com.teltatec.pingidsdkv2.PingOneSDKError;
import com.teltatec.pingidsdkv2.error.PingOneSDKErrorType;

import org.junit.Test;

/** How a failed server call becomes the SDK error its callback reports. */
public class ErrorMapperTest {

    @Test
    public void serverErrorTakesTypeFromDetailTargetAndCarriesCallCodeAndGeoName() {
        // The details target pairingKey selects PAIRING_KEY. The geo code EU comes back as the
        // name EUROPE, and status 400 comes back as the string 400.
        PingOneSDKError error = ErrorMapper.fromServerResponse(400, ErrorCode.ERROR_SERVER_ERROR_PAIRING,
                "{\"details\":[{\"target\":\"pairingKey\",\"innerError\":{\"actual\":\"push_confirmation_timed_out\"}}]}",
                "EU");

        assertEquals(PingOneSDKErrorType.PAIRING_KEY.getErrorCode(), error.getCode());
        assertEquals("EUROPE", error.getUserInfo().get("geo"));
        assertEquals("400", error.getUserInfo().get("httpStatus"));
        assertEquals(ErrorCode.ERROR_SERVER_ERROR_PAIRING.getCode(), error.getUserInfo().get("InternalErrorCode"));
    }

    @Test
    public void bodyThatIsNotJsonStaysAServerErrorWithTheBody() {
        // A body that isn't JSON has no details to read, so the type stays SERVER_ERROR. The raw
        // body goes under InternalError, and XX, which names no known region, stays as given.
        PingOneSDKError error = ErrorMapper.fromServerResponse(502, ErrorCode.ERROR_SERVER_ERROR_GEOS, "Bad Gateway", "XX");

        assertEquals(PingOneSDKErrorType.SERVER_ERROR.getErrorCode(), error.getCode());
        assertEquals("Bad Gateway", error.getUserInfo().get("InternalError"));
        assertEquals("XX", error.getUserInfo().get("geo"));
    }
}
