/*
 * Describes number matching for a push, made of a type and a list of integer options, read from
 * JSON and carried through Parcels.
 */
package com.teltatec.pingonemfa;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public final class NumberMatchingModel implements Parcelable {

  @SerializedName("type")
  private String type;

  @SerializedName("options")
  private int[] options;

  public NumberMatchingModel(String type, int[] options) {
    this.type = type;
    this.options = options;
  }

  public NumberMatchingModel(Parcel in) {
    type = in.readString();
    // Reads in the order writeToParcel writes; an options array written as null comes back null.
    options = in.createIntArray();
  }

  public static final Creator<NumberMatchingModel> CREATOR = new NumberMatchingModelCreator();

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(type);
    dest.writeIntArray(options);
  }

  public int[] getOptions() {
    return options;
  }

  public String getType() {
    return type;
  }
}
