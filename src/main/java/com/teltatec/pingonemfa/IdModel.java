/*
 * Holds one id read from JSON; it stays null until Gson sets it.
 */
package com.teltatec.pingonemfa;

import com.google.gson.annotations.SerializedName;

public final class IdModel {
  @SerializedName("id")
  private String id;

  public IdModel() {}

  public String getId() {
    return id;
  }
}
