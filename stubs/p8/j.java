// Stand-in for Firebase Remote Config's settings (not served).
package p8;

public final class j {
    /** Minimum fetch interval, in seconds. */
    public final long a;

    public j(a_2 builder) {
        this.a = builder.a;
    }

    public static final class a_2 {
        public long a;
    }
}
