/*
 * Rebuilds TimeLimit objects from a Parcel through TimeLimit's Parcel constructor and allocates
 * typed arrays for Android's Parcelable framework.
 */
package com.teltatec.pingonemfa;

import android.os.Parcel;
import android.os.Parcelable;

public final class TimeLimitCreator implements Parcelable.Creator {
    @Override
    public TimeLimit[] newArray(int size) {
        return new TimeLimit[size];
    }

    @Override
    public TimeLimit createFromParcel(Parcel source) {
        return new TimeLimit(source);
    }
}
