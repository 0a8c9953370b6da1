package com.teltatec.pingonemfa;

import common.Equality;

public abstract class EnumLookup {

    /**
     * Returns the status whose name matches, or null when none does.
     */
    public static KeyRotationStatus findByName(String name) {
        for (KeyRotationStatus status : KeyRotationStatus.values()) {
            if (Equality.areEqual(status.name, name)) {
                return status;
            }
        }
        return null;
    }
}
