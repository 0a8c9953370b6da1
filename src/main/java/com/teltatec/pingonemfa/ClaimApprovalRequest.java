/*
 * Builds a geo-routed request that claims an authentication code. It sends the code, the user's
 * approval and, optionally, a user object carrying only an id. The path is /authenticationCodes/
 * followed by the given id, and success does not update the database.
 */
package com.teltatec.pingonemfa;

import android.content.Context;

public final class ClaimApprovalRequest extends GeoRequest {
    private static final String APPROVE_CLAIM_AUTH_CODE_REQUEST_URL_POSTFIX = "/authenticationCodes/%s";

    @com.google.gson.annotations.SerializedName("userApproval")
    private final String userApproval;
    private final String id;

    @com.google.gson.annotations.SerializedName("code")
    private final String code;

    @com.google.gson.annotations.SerializedName("user")
    private PingOneSimpleUserModel user;

    public ClaimApprovalRequest(Context context, String geoCode, String id, String code, String userIdForRequest, String userApproval) {
        super(context, geoCode);
        this.id = id;
        this.userApproval = userApproval;
        this.code = code;
        // Without a user id, user stays null. setUserId runs only after user exists, since it
        // dereferences it.
        if (userIdForRequest != null) {
            user = new PingOneSimpleUserModel();
            setUserId(userIdForRequest);
        } else {
            user = null;
        }
    }

    private void setUserId(String userId) {
        user.setId(userId);
    }

    @Override
    public String getRequestType() {
        return ClaimApprovalRequest.class.getName();
    }

    @Override
    public String getServicePostfix() {
        return "/authenticationCodes/" + id;
    }

    @Override
    public boolean isDatabaseUpdatedOnSuccess() {
        return false;
    }
}
