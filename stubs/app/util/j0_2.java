// Stand-in for the measurement library's value supplier (app.util.j0_2): b() gives the value.
package app.util;

public interface j0_2 {
  Object b();
}
