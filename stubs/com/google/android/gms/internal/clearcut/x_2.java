// Stand-in for a clearcut (Play-services logging, not served) byte copier interface
// (com.google.android.gms.internal.clearcut.x_2): c(bytes, offset, length) gives length bytes from
// offset.
package com.google.android.gms.internal.clearcut;

public interface x_2 {
  byte[] c(byte[] bytes, int offset, int length);
}
