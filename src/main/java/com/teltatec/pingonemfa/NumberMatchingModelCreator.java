/*
 * Parcel factory for NumberMatchingModel: createFromParcel defers to its Parcel constructor, and
 * newArray sizes typed arrays.
 */
package com.teltatec.pingonemfa;

import android.os.Parcel;
import android.os.Parcelable;

public final class NumberMatchingModelCreator implements Parcelable.Creator{
    @Override
    public NumberMatchingModel[] newArray(int size) {
        return new NumberMatchingModel[size];
    }

    @Override
    public NumberMatchingModel createFromParcel(Parcel source) {
        return new NumberMatchingModel(source);
    }
}
