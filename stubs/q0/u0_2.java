// Stand-in for a library callback interface (q0.u0_2) that app.util.clock.ClockAndStackTraces
// implements with two no-op hooks, c() and f().
package q0;

public interface u0_2 {
  void c();

  void f();
}
