// Stand-in for q0.u0_2 (not served): the two-hook interface that ClockAndStackTraces implements as no-ops.
package q0;

public interface u0_2 {
  void c();

  void f();
}
