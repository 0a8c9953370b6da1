/*
 * Recreates PairingObject from a Parcel via its Parcel constructor and allocates typed
 * PairingObject arrays for the Parcelable framework.
 */
package com.teltatec.pingidsdkv2;

import android.os.Parcel;
import android.os.Parcelable;

public final class PairingObjectCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        return new PairingObject(parcel);
    }

    @Override
    public final Object[] newArray(int size) {
        return new PairingObject[size];
    }
}
