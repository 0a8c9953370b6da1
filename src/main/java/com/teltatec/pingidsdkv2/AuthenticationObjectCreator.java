/*
 * Rebuilds AuthenticationObject instances from a Parcel through its Parcel constructor and
 * allocates typed arrays of them for the Parcelable framework.
 */
package com.teltatec.pingidsdkv2;

import android.os.Parcel;
import android.os.Parcelable;

public final class AuthenticationObjectCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        return new AuthenticationObject(parcel);
    }

    @Override
    public final Object[] newArray(int size) {
        return new AuthenticationObject[size];
    }
}
