// Stand-in for a Firebase helper (not served): joins a prefix and a built text.
package e7;

public final class u_2 {
    public static String b(StringBuilder text, String prefix) {
        return prefix + text;
    }
}
