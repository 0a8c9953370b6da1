/*
 * Pairs a link URL with its content type, read from the href and content-type JSON keys, and
 * passes them through Android Parcels via LinkModelCreator.
 */
package com.teltatec.pingonemfa;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public final class LinkModel implements Parcelable {

  @SerializedName("href")
  private String url;

  @SerializedName("content-type")
  private String contentType;

  public static final Creator<LinkModel> CREATOR = new LinkModelCreator();

  /**
   * Reads fields in the order writeToParcel writes them; changing one order without the other
   * swaps url and contentType.
   */
  public LinkModel(Parcel in) {
    url = in.readString();
    contentType = in.readString();
  }

  public LinkModel(String url, String contentType) {
    this.url = url;
    this.contentType = contentType;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(url);
    dest.writeString(contentType);
  }

  public String getContentType() {
    return contentType;
  }

  public String getUrl() {
    return url;
  }
}
