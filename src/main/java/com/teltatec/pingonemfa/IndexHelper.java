/*
 * Converts a one-based index to zero-based; zero throws NullPointerException.
 */
package com.teltatec.pingonemfa;

public abstract class IndexHelper {

    public static int toZeroBased(int i) {
        if (i != 0) {
            return i - 1;
        }
        throw null;
    }
}
