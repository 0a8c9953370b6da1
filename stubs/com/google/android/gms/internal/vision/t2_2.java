package com.google.android.gms.internal.vision;

/**
 * Stand-in for an obfuscated Play services internal (not served by any registry): the string
 * join helper that PreferencesManager calls to name an entry's "_iv" companion.
 */
public final class t2_2 {
    public static String d(String first, String second) {
        return first + second;
    }
}
