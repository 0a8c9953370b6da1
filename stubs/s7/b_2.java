// Stand-in for Crashlytics' stack-trace trimming strategy (s7.b_2), which no registry serves:
// e(frames) returns the frames to keep.
package s7;

public interface b_2 {
  StackTraceElement[] e(StackTraceElement[] elements);
}
