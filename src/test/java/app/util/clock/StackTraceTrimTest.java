/*
 * Checks how ClockAndStackTraces.primaryInstance.e shortens a stack trace that repeats a block of
 * frames. A trace with no repeats comes back as the same array.
 */
package app.util.clock;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class StackTraceTrimTest {
  private static StackTraceElement frame(String method) {
    return new StackTraceElement("Cls", method, "Cls.java", 1);
  }

  @Test
  public void keepsTenRepeatsOfARepeatedBlock() {
    StackTraceElement top = frame("top");
    StackTraceElement a = frame("a");
    StackTraceElement b = frame("b");
    // The trace has 41 frames: top, then the pair a, b repeated 20 times.
    StackTraceElement[] frames = new StackTraceElement[41];
    frames[0] = top;
    for (int i = 0; i < 20; i++) {
      frames[1 + 2 * i] = a;
      frames[2 + 2 * i] = b;
    }
    StackTraceElement[] trimmed = ClockAndStackTraces.primaryInstance.e(frames);
    // The expected result keeps top and ten copies of the pair in order, 1 + 2 × 10 = 21 frames.
    assertEquals(21, trimmed.length);
    assertSame(top, trimmed[0]);
    for (int i = 0; i < 10; i++) {
      assertArrayEquals(new StackTraceElement[] {a, b}, new StackTraceElement[] {trimmed[1 + 2 * i], trimmed[2 + 2 * i]});
    }

    StackTraceElement[] plain = {top, a, b};
    // With nothing repeated, the same array object comes back rather than a copy.
    assertSame(plain, ClockAndStackTraces.primaryInstance.e(plain));
  }
}
