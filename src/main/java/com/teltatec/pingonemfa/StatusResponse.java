/*
 * Gson model that reads only the "status" field of a JSON response.
 */
package com.teltatec.pingonemfa;

import com.google.gson.annotations.SerializedName;

public final class StatusResponse {

    @SerializedName("status")
    private String status;

    public String getStatus() {
        return status;
    }
}
