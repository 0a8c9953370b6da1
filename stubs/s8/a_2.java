package s8;

/**
 * Stand-in for Crashlytics' internal native component that takes a session event once it is
 * available (Crashlytics is not served): the one member a merged lambda calls.
 */
public interface a_2 {
    void a(g7.e_2 event);
}
