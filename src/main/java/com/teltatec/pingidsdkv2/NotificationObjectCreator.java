/*
 * Recreates NotificationObject from a Parcel via its Parcel constructor and allocates typed
 * NotificationObject arrays for the Parcelable framework.
 */
package com.teltatec.pingidsdkv2;

import android.os.Parcel;
import android.os.Parcelable;

public final class NotificationObjectCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        return new NotificationObject(parcel);
    }

    @Override
    public final Object[] newArray(int size) {
        return new NotificationObject[size];
    }
}
