// Stand-in for the measurement library's flag registry (app.util.x0): its suppliers read a before
// a flag value so that the registry is loaded first.
package app.util;

public final class x0 {
  public static final x0 a = new x0();

  private x0() {}
}
