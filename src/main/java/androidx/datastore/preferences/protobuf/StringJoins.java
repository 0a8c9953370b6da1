package androidx.datastore.preferences.protobuf;

/** String joins that the release build moved out of their callers. */
public final class e_2 {
  private e_2() {}

  public static String c(String first, String second) {
    return first + second;
  }

  public static String d(String first, String second, String third) {
    return first + second + third;
  }
}
