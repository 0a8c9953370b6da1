/*
 * Builds the JSON body for a device registration. The constructor fixes a fresh request id, a
 * two-minute expiry, the device fingerprint and the metadata; callers then add deviceId, publicKey
 * and publicKeyAlg through setters before toJsonString serializes everything.
 */
package com.teltatec.pingonemfa;

import android.content.Context;

import java.time.Instant;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

/**********
 * This model is used to format the key data in a json string.
 */
public final class DeviceRegistrationRequest {

  /**
   * A new random UUID per instance, so each request carries its own jti.
   */
  @SerializedName("jti")
  private final String requestId = UUID.randomUUID().toString();

  @SerializedName("exp")
  private final long expiresAt;

  @SerializedName("fnp")
  private final String fingerprint;

  @SerializedName("deviceId")
  private String deviceId;

  @SerializedName("publicKey")
  private String publicKey;

  @SerializedName("metadata")
  private MetaData metaData;

  @SerializedName("publicKeyAlg")
  private String publicKeyAlg;

  public DeviceRegistrationRequest(Context context) {
    // Expiry in epoch seconds, two minutes out: a request built at second 1000 gets exp 1120.
    this.expiresAt = Instant.now().getEpochSecond() + TimeUnit.MINUTES.toSeconds(2);
    // May store ANDROID_ID in DataManager if no fingerprint was cached yet.
    this.fingerprint = DeviceInfoUtil.getDeviceIdentifier(context);
    fillMetaData(context);
  }

  /**
   * Builds the device metadata for this request.
   */
  private void fillMetaData(Context context) {
    this.metaData = new MetaData(context);
  }

  public void setDeviceId(String deviceId) {
    this.deviceId = deviceId;
  }

  public void setPublicKey(String key) {
    this.publicKey = key;
  }

  public void setPublicKeyAlg(String algName) {
    this.publicKeyAlg = algName;
  }

  /**
   * Gson skips null fields by default, so a setter left uncalled drops its key from the output.
   */
  public String toJsonString() {
    return new Gson().toJson(this);
  }
}
