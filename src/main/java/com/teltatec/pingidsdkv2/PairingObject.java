/*
 * Carries a pairing key, parcelled as its only value, and starts pairing with it through
 * PingOne.pair. The overload used depends on the callback type: the older PingOneSDKCallback
 * reports only an error, while PingOneSDKPairingCallback can also receive PairingInfo.
 */
package com.teltatec.pingidsdkv2;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

public class PairingObject implements Parcelable {

    private final String pairingKey;

    public PairingObject(Parcel in) {
        pairingKey = in.readString();
    }

    public static final Creator<PairingObject> CREATOR = new PairingObjectCreator();

    public PairingObject(String pairingKey) {
        this.pairingKey = pairingKey;
    }

    /**
     * Deprecated path for callers that hold only a PingOneSDKCallback.
     */
    @Deprecated
    public void approve(Context context, PingOne.PingOneSDKCallback sdkCallback) {
        PingOne.pair(context, pairingKey, sdkCallback  );
    }

    public void approve(Context context, PingOne.PingOneSDKPairingCallback sdkPairingCallback) {
        PingOne.pair(context, pairingKey, sdkPairingCallback  );
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(pairingKey);
    }
}
