// Stand-in for Firebase Remote Config's value (not served): its text and where it came from
// (2 activated, 1 in-app default, 0 none).
package o7;

public final class b_2 {
    public final String a;
    public final int b;

    public b_2(String value, int source) {
        this.a = value;
        this.b = source;
    }
}
