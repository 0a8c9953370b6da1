// Stand-in for a measurement flag set (com.google.android.gms.internal.measurement.ce) of the
// analytics service, which no registry serves. The analytics service is not rebuilt: every flag
// answers its off value.
package com.google.android.gms.internal.measurement;

public final class ce {
  public Boolean b() {
    return false;
  }
}
