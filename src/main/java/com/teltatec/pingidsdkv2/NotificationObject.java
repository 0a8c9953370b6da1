/*
 * Wraps one PingOne push payload (PushNotificationModel), built from JSON with Gson or restored
 * from a Parcel, and exposes its fields and the user's answer. approve and deny each create a
 * UserActionHandler and send the decision along with the stored payload. Results come back through
 * the PingOneSDKCallback. The payload is the only state and is never replaced after construction.
 */
package com.teltatec.pingidsdkv2;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.google.gson.Gson;

import com.teltatec.pingidsdkv2.communication.models.ApprovalDecision;
import com.teltatec.pingonemfa.PushNotificationModel;
import com.teltatec.pingonemfa.UserActionHandler;

@Keep
public class NotificationObject implements Parcelable {
    private final PushNotificationModel pingOnePushData;


    public static final Creator<NotificationObject> CREATOR = new NotificationObjectCreator();

    public NotificationObject(Parcel in) {
        // Mirrors the writeValue call in writeToParcel; the model class's loader is passed so the
        // stored type can be resolved when reading.
        pingOnePushData = (PushNotificationModel) in.readValue(PushNotificationModel.class.getClassLoader());
    }

    /**
     * Kept for older callers: forwards to the four-argument approve with userId N/A and no
     * number-matching result.
     */
    @Deprecated(since = "1.1.0")
    public void approve(Context context, PingOne.PingOneSDKCallback sdkCallback) {
        this.approve(context, "N/A", null, sdkCallback);

    }

    public void approve(Context context, String userId, Integer matchResult, PingOne.PingOneSDKCallback sdkCallback) {
        UserActionHandler userActionHandler = new UserActionHandler();
        userActionHandler.sendUserAction(context, ApprovalDecision.APPROVE, userId, matchResult, pingOnePushData, sdkCallback);
    }

    public void deny(Context context, PingOne.PingOneSDKCallback sdkCallback) {

        UserActionHandler userActionHandler = new UserActionHandler();
        // A denial carries neither a userId nor a number-matching result.
        userActionHandler.sendUserAction(context, ApprovalDecision.DENY, null, null, pingOnePushData, sdkCallback);
    }

    /**
     * Null-safe: returns null when the payload, its number-matching model or its type is missing,
     * unlike the other getters, which read the payload directly.
     */
    public String getNumberMatchingType(){
        String type = null;
        if(pingOnePushData != null && pingOnePushData.getNumberMatchingModel() != null &&
                pingOnePushData.getNumberMatchingModel().getType() != null){
           type = pingOnePushData.getNumberMatchingModel().getType();
        }
        return type;
    }

    public int[] getNumberMatchingOptions(){
        return pingOnePushData.getNumberMatchingModel().getOptions();
    }

    public String getPushType(){
        return pingOnePushData.getPushType();
    }

    public int getTimeoutDuration(){
        if(pingOnePushData.getTimeout() != null &&
                pingOnePushData.getTimeout().getDuration() != null &&
                pingOnePushData.getTimeout().getStartedAt() != null) {

            long timeout = pingOnePushData.getTimeout().getDuration() * 1000;
            long diff = timeout - System.currentTimeMillis();
            long calculatedDuration = (int) (pingOnePushData.getTimeout().getStartedAt() + diff) / 1000;
            return (int) calculatedDuration;
        }
        // Fallback when the payload has no timeout, or the timeout lacks a duration or a start
        // time.
        return 45;
    }

    public String getClientContext(){
        return pingOnePushData.getClientContext();
    }

    public boolean isCancelAuth() {
        if (pingOnePushData != null && pingOnePushData.getPushType() != null) {
            // The match ignores case, so CANCEL_AUTH also counts; a missing payload or push type
            // gives false.
            return pingOnePushData.getPushType().equalsIgnoreCase("cancel_auth");
        }
        return false;
    }

    public boolean isTest() {
        return pingOnePushData.getPushType().equalsIgnoreCase("dry");
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(pingOnePushData);
    }

    /**
     * Builds the model from a JSON string through Gson.
     */
    public NotificationObject(String json) {
        Gson pushJson = new Gson();
        pingOnePushData = pushJson.fromJson(json, PushNotificationModel.class);
    }
}
