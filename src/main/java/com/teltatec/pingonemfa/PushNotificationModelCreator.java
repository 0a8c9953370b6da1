/*
 * Parcel factory for PushNotificationModel: createFromParcel calls its Parcel constructor, and
 * newArray sizes typed arrays.
 */
package com.teltatec.pingonemfa;

import android.os.Parcel;
import android.os.Parcelable;

public final class PushNotificationModelCreator implements Parcelable.Creator{

    @Override
    public PushNotificationModel[] newArray(int size) {
        return new PushNotificationModel[size];
    }

    @Override
    public PushNotificationModel createFromParcel(Parcel source) {
        return new PushNotificationModel(source);
    }
}
