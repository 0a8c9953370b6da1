/*
 * Holds one pending authentication request: ids, auth code, client context, status, approval flag,
 * candidate users and region. approve and deny both call
 * PingOneSdkFlows.reportAuthenticationStatus with the stored requestId, region and authCode, and
 * differ only in the action string. The object is a Parcelable so it can be passed between Android
 * components. The Parcel constructor and writeToParcel must read and write the seven values in the
 * same order.
 */
package com.teltatec.pingidsdkv2;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

public class AuthenticationObject implements Parcelable {

    private String requestId;
    private String authCode;
    private String clientContext;
    private String status;
    private String needsApproval;
    private JsonArray users;
    /**
     * region has no setter and no getter; it is fixed at construction or read from the parcel, and
     * is only used when reporting a decision.
     */
    private final String region;

    /**
     * Reads the fields in exactly the order writeToParcel writes them: requestId, authCode,
     * clientContext, status, needsApproval, users as JSON text, region. A new field must be added
     * at the same position in both methods.
     */
    public AuthenticationObject(Parcel in) {
        this.requestId= in.readString();
        this.authCode = in.readString();
        this.clientContext = in.readString();
        this.status = in.readString();
        this.needsApproval = in.readString();
        // users is stored in the parcel as the string from users.toString() and rebuilt from that
        // string here; a null string stands for no users.
        String usersJson = in.readString();
        this.users = usersJson == null ? null : JsonParser.parseString(usersJson).getAsJsonArray();
        this.region = in.readString();
    }

    public static final Creator<AuthenticationObject> CREATOR = new AuthenticationObjectCreator();

    public AuthenticationObject(
            String requestId,
            String authCode,
            String clientContext,
            String status,
            String needsApproval,
            JsonArray users,
            String region
    ) {
        this.requestId = requestId;
        this.authCode = authCode;
        this.clientContext = clientContext;
        this.status = status;
        this.needsApproval = needsApproval;
        this.users = users;
        this.region = region;
    }

    /**
     * userId is passed through unchanged, and the outcome arrives through
     * authenticationStatusCallback rather than a return value.
     */
    public void approve(Context context, String userId, PingOne.PingOneAuthenticationStatusCallback authenticationStatusCallback) {
        PingOneSdkFlows.reportAuthenticationStatus(
                context,
                requestId,
                region,
                authCode,
                userId,
                "APPROVE",
                authenticationStatusCallback
        );
    }

    /**
     * Same call as approve except the action string is DENY.
     */
    public void deny(Context context, String userId, PingOne.PingOneAuthenticationStatusCallback authenticationStatusCallback) {
        PingOneSdkFlows.reportAuthenticationStatus(
                context,
                requestId,
                region,
                authCode,
                userId,
                "DENY",
                authenticationStatusCallback
        );
    }

    public String getRequestId() {
        return requestId;
    }

    public String getAuthCode() {
        return authCode;
    }

    public String getClientContext() {
        return clientContext;
    }

    public String getStatus() {
        return status;
    }

    public String getNeedsApproval() {
        return needsApproval;
    }

    /**
     * Returns the stored array itself, so changes the caller makes show up in this object and in
     * the next parcel written.
     */
    public JsonArray getUsers() {
        return users;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public void setClientContext(String clientContext) {
        this.clientContext = clientContext;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setNeedsApproval(String needsApproval) {
        this.needsApproval = needsApproval;
    }

    public void setUsers(JsonArray users) {
        this.users = users;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(requestId);
        dest.writeString(authCode);
        dest.writeString(clientContext);
        dest.writeString(status);
        dest.writeString(needsApproval);
        // The Parcel constructor needs this string to rebuild users; null users write null.
        dest.writeString(users == null ? null : users.toString());
        dest.writeString(region);
    }
}
