/*
 * Gson model of an approval response holding id, status, code, the user's approval, client context
 * and a users list. Fields are filled reflectively and only have getters. users stays a raw
 * JsonArray, so callers parse its entries themselves, and any field absent from the JSON reads as
 * null.
 */
package com.teltatec.pingonemfa;

import com.google.gson.JsonArray;
import com.google.gson.annotations.SerializedName;

public final class ApprovalResponse {

    @SerializedName("id")
    private String id;

    @SerializedName("status")
    private String status;

    @SerializedName("code")
    private String code;

    @SerializedName("userApproval")
    private String userApproval;

    @SerializedName("users")
    private JsonArray users;

    @SerializedName("clientContext")
    private String clientContext;

    public String getClientContext() {
        return clientContext;
    }

    public String getCode() {
        return code;
    }

    public String getId() {
        return id;
    }

    public String getStatus() {
        return status;
    }

    public String getUserApproval() {
        return userApproval;
    }

    public JsonArray getUsers() {
        return users;
    }
}
