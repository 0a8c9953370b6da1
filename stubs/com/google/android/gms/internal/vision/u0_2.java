// Stand-in for the vision library's protobuf output helper (internal, not served): H gives the
// number of bytes an int takes as a varint, as app.gson.creation.TreeSetSupplier adds it up.
package com.google.android.gms.internal.vision;

public final class u0_2 {
  private u0_2() {}

  public static int H(int value) {
    if (value < 0) {
      return 10;
    }
    int size = 1;
    while ((value >>>= 7) != 0) {
      size++;
    }
    return size;
  }
}
