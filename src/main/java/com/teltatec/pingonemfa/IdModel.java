package com.teltatec.pingonemfa;

import jsonannotation.JsonField;

/**
 * Holds the "id" JSON field; this class has no setter for it.
 */
public final class IdModel {
  @JsonField("id")
  private String id;

  public IdModel() {}

  public String getId() {
    return id;
  }
}
