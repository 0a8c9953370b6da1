/*
 * Recreates NotificationTest from a Parcel via its Parcel constructor and allocates typed
 * NotificationTest arrays for the Parcelable framework.
 */
package com.teltatec.pingidsdkv2;

import android.os.Parcel;
import android.os.Parcelable;

public final class NotificationTestCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        return new NotificationTest(parcel);
    }

    @Override
    public final Object[] newArray(int size) {
        return new NotificationTest[size];
    }
}
