package app.util;

/** Stand-in for the measurement SDK's event name mapping (not served under this name). */
public final class r0_2 {

    /** Returns the name in {@code to} at the index where {@code from} holds {@code name}, or null. */
    public static String s(String name, String[] from, String[] to) {
        for (int i = 0; i < Math.min(from.length, to.length); i++) {
            if (from[i].equals(name)) {
                return to[i];
            }
        }
        return null;
    }
}
