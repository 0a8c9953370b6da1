/*
 * Carries an account status reply that Gson fills from JSON and that callers only read back
 * through getters, with no setters or checks. Under Gson's defaults each field other than users is
 * matched by its own name, and a key absent from the reply leaves its field null.
 */
package com.teltatec.pingonemfa;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

public final class AccountStatusResponse extends BaseResponse {

  /**
   * The JSON key "public" fills users; no other field here carries a SerializedName annotation.
   */
  @SerializedName("public")
  private JsonObject users;

  private OtpModel totp;
  private String regionJwt;
  private TransactionRecord[] devices;
  private String universalTrustJwt;
  private String regionJwtJti;
  private String keyRotationStatus;
  private String globalId;
  /**
   * Primitive, so a reply without this key leaves it false rather than null.
   */
  private boolean shouldInvalidatePosture;

  public final TransactionRecord[] getDevices() {
    return devices;
  }

  public final String getGlobalId() {
    return globalId;
  }

  public final String getKeyRotationStatus() {
    return keyRotationStatus;
  }

  public final String getRegionJwt() {
    return regionJwt;
  }

  public final String getRegionJwtJti() {
    return regionJwtJti;
  }

  public final boolean getShouldInvalidatePosture() {
    return shouldInvalidatePosture;
  }

  public final OtpModel getTotp() {
    return totp;
  }

  public final String getUniversalTrustJwt() {
    return universalTrustJwt;
  }

  public final JsonObject getUsers() {
    return users;
  }
}
