package m8;

import java.util.ArrayDeque;

/**
 * Stand-in for Firebase Messaging's topics subscriber (m8.q0_2; package-private in the served
 * library, and its sync talks to Firebase's servers): h holds the topic operations not yet sent,
 * g says whether a sync is scheduled or running, f schedules one.
 */
public class q0_2 {
  public final Operations h = new Operations();
  public boolean g;

  public synchronized void f(long delaySeconds) {
    g = true;
  }

  public static final class Operations {
    private final ArrayDeque<String> pending = new ArrayDeque<>();

    /** The next operation to send, or null. */
    public synchronized String a() {
      return pending.peek();
    }
  }
}
