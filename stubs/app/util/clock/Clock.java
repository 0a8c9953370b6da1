// Stand-in for the bundled clock interface (app.util.clock.Clock) that app.util.clock
// .ClockAndStackTraces implements: d() gives the elapsed time since boot in milliseconds.
package app.util.clock;

public interface Clock {
  long d();
}
