/*
 * Wraps the push check link under the JSON key "push.check" and carries it through Parcels as one
 * nested value.
 */
package com.teltatec.pingonemfa;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public final class PingOneLinksModel implements Parcelable {

  @SerializedName("push.check")
  private LinkModel linkModel;

  public PingOneLinksModel(LinkModel linkModel) {
    this.linkModel = linkModel;
  }

  public PingOneLinksModel(Parcel in) {
    // readValue needs LinkModel's class loader to find its CREATOR; a null link written by
    // writeValue reads back as null.
    linkModel = (LinkModel) in.readValue(LinkModel.class.getClassLoader());
  }

  public static final Creator<PingOneLinksModel> CREATOR = new PingOneLinksModelCreator();

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeValue(linkModel);
  }

  public LinkModel getLinkModel() {
    return linkModel;
  }
}
