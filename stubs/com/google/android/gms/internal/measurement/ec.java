// Stand-in for a measurement flag supplier (com.google.android.gms.internal.measurement.ec) of the
// analytics service, which no registry serves. The analytics service is not rebuilt: b.get() gives
// the flag set, whose boolean flags are off and whose numeric flags are 0.
package com.google.android.gms.internal.measurement;

public final class ec {
  public static final ec b = new ec();

  public Flags get() {
    return new Flags();
  }

  public static final class Flags {
    public Boolean a() { return false; }
    public Boolean b() { return false; }
    public Boolean p0() { return false; }
    public Boolean B() { return false; }
    public Boolean X() { return false; }
    public Boolean x() { return false; }
    public Long q() { return 0L; }
    public Long z() { return 0L; }
  }
}
