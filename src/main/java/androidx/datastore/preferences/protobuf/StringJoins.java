/*
 * Concatenates two or three strings with Java's + operator, so a null argument joins as the text
 * "null".
 */
package androidx.datastore.preferences.protobuf;

/** String joins for the app's callers. */
public final class StringJoins {
  private StringJoins() {}

  public static String concat(String first, String second) {
    return first + second;
  }

  public static String concat(String first, String second, String third) {
    return first + second + third;
  }
}
