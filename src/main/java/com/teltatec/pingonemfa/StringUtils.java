/*
 * Tests whether a string is null, empty or whitespace only.
 */
package com.teltatec.pingonemfa;

public abstract class StringUtils {
    public static boolean isNullOrBlank(String str) {
        return str == null || str.trim().isEmpty();
    }
}
