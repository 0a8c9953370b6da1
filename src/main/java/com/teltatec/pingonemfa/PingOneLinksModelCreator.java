/*
 * Parcel factory for PingOneLinksModel, delegating each read to its Parcel constructor and sizing
 * typed arrays.
 */
package com.teltatec.pingonemfa;

import android.os.Parcel;
import android.os.Parcelable;

public final class PingOneLinksModelCreator  implements Parcelable.Creator{
  @Override
  public PingOneLinksModel[] newArray(int size) {
    return new PingOneLinksModel[size];
  }

  @Override
  public PingOneLinksModel createFromParcel(Parcel source) {
    return new PingOneLinksModel(source);
  }
}
