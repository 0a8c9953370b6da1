/*
 * Finds the KeyRotationStatus constant whose name matches exactly; no match, or a null name,
 * returns null.
 */
package com.teltatec.pingonemfa;

import java.util.Objects;

public abstract class EnumLookup {

    public static KeyRotationStatus findByName(String name) {
        for (KeyRotationStatus status : KeyRotationStatus.values()) {
            if (Objects.equals(status.name(), name)) {
                return status;
            }
        }
        return null;
    }
}
