// Stand-in for the measurement flag holder (com.google.android.gms.internal.measurement.be) of the
// analytics service, which no registry serves: b.a.a is the flag set ce.
package com.google.android.gms.internal.measurement;

public final class be {
  public static final be b = new be();
  public final Holder a = new Holder();

  public static final class Holder {
    public final Object a = new ce();
  }
}
