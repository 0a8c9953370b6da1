// Stand-in for a measurement flag supplier (com.google.android.gms.internal.measurement.sd) of the
// analytics service, which no registry serves: b.get() gives the flag set, every flag off.
package com.google.android.gms.internal.measurement;

public final class sd {
  public static final sd b = new sd();

  public Flags get() {
    return new Flags();
  }

  public static final class Flags {
    public Boolean a() { return false; }
    public Boolean c() { return false; }
  }
}
