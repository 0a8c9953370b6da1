package app.util;

/**
 * Stand-in for the measurement SDK's tables of event names (not served under this name): {@code i}
 * holds names as they are logged, {@code g} the names they are forwarded under. No pair is known
 * here, so every name is forwarded as it is logged.
 */
public final class n4_2 {

    public static final String[] i = {};
    public static final String[] g = {};
}
