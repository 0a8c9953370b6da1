package com.teltatec.pingonemfa;

/**
 * Maps only the "status" field; other fields in the body are ignored.
 */
public final class StatusResponse {

    @a9.b_2("status")
    private String status;

    public String getStatus() {
        return status;
    }
}
