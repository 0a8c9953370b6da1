package g7;

/**
 * Stand-in for Crashlytics' internal session event that a merged lambda hands to the native
 * component once it is available (Crashlytics is not served). No members are called.
 */
public class e_2 {
}
