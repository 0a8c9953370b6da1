/*
 * Parcel factory for LinkModel: createFromParcel uses its Parcel constructor, and newArray sizes
 * typed arrays.
 */
package com.teltatec.pingonemfa;

import android.os.Parcel;
import android.os.Parcelable;

public final class LinkModelCreator implements Parcelable.Creator {
  @Override
  public LinkModel[] newArray(int size) {
    return new LinkModel[size];
  }

  @Override
  public LinkModel createFromParcel(Parcel source) {
    return new LinkModel(source);
  }
}
