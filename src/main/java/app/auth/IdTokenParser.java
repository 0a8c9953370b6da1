package app.auth;

import android.util.Base64;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;

/**
 * Reads the claims of an ID token that the token endpoint returned. The signature is not checked
 * here: AppAuth has validated the token's issuer, audience, times and nonce, and the SDK's pairing
 * checks the key with its server.
 */
public final class IdTokenParser {
  public final JsonObject claims;

  private IdTokenParser(JsonObject claims) {
    this.claims = claims;
  }

  /**
   * Decodes the claims section (the second, base64url part). A token without one throws.
   */
  public static IdTokenParser parse(String idToken) {
    String[] sections = idToken.split("\\.");
    if (sections.length < 2) {
      throw new IllegalArgumentException("ID token has no claims section");
    }
    byte[] json = Base64.decode(sections[1], Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    return new IdTokenParser(JsonParser.parseString(new String(json, StandardCharsets.UTF_8)).getAsJsonObject());
  }

  /**
   * The pairing key of the enrollment claim, p1.enrollment.pairingKey, that PingOne.pair takes.
   * Throws when the token holds none.
   */
  public String toPairingToken() {
    JsonObject enrollment = claims.getAsJsonObject("p1.enrollment");
    if (enrollment == null || !enrollment.has("pairingKey") || enrollment.get("pairingKey").isJsonNull()) {
      throw new IllegalStateException("ID token has no pairing key");
    }
    return enrollment.get("pairingKey").getAsString();
  }
}
