/*
 * Describes an incoming push notification that is read from JSON and passed between Android
 * components as a Parcel. Getters expose the push type, region, client context, links, timeout and
 * number matching. Nested parts travel as tagged values, so any of them may be null on both sides.
 */
package com.teltatec.pingonemfa;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public final class PushNotificationModel implements Parcelable {
    public static final Creator<PushNotificationModel> CREATOR = new PushNotificationModelCreator();

    @SerializedName("type")
    private String pushType;

    /**
     * The only field without a SerializedName key, so under Gson's defaults it matches the JSON
     * key region.
     */
    private final String region;

    @SerializedName("client-context")
    private String clientContext;
    @SerializedName("_links")
    private PingOneLinksModel pingOneLinksModel;
    @SerializedName("timeout")
    private TimeLimit timeout;
    @SerializedName("numberMatching")
    private NumberMatchingModel numberMatchingModel;

    public PushNotificationModel(String pushType, String region, String clientContext,
                                 PingOneLinksModel pingOneLinksModel, TimeLimit timeout , NumberMatchingModel numberMatchingModel) {
        this.pushType = pushType;
        this.region = region;
        this.clientContext = clientContext;
        this.pingOneLinksModel = pingOneLinksModel;
        this.timeout = timeout;
        this.numberMatchingModel = numberMatchingModel;
    }

    /**
     * Reads each field in writeToParcel's order; a change to either order must be copied to the
     * other, or values land in the wrong fields.
     */
    public PushNotificationModel(Parcel in) {
        pushType = in.readString();
        region = in.readString();
        clientContext = in.readString();
        // Each nested read uses its own class's loader so Parcel can find that class's CREATOR.
        pingOneLinksModel = (PingOneLinksModel) in.readValue(PingOneLinksModel.class.getClassLoader());
        timeout = (TimeLimit) in.readValue(TimeLimit.class.getClassLoader());
        numberMatchingModel = (NumberMatchingModel) in.readValue(NumberMatchingModel.class.getClassLoader());
    }



    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(pushType);
        dest.writeString(region);
        dest.writeString(clientContext);
        dest.writeValue(pingOneLinksModel);
        dest.writeValue(timeout);
        dest.writeValue(numberMatchingModel);
    }

    public String getClientContext() {
        return clientContext;
    }

    public NumberMatchingModel getNumberMatchingModel() {
        return numberMatchingModel;
    }

    public PingOneLinksModel getPingOneLinksModel() {
        return pingOneLinksModel;
    }

    public String getPushType() {
        return pushType;
    }

    public String getRegion() {
        return region;
    }
    public TimeLimit getTimeout() {
        return timeout;
    }

}
