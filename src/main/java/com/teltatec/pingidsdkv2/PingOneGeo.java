/*
 * Lists the supported PingOne regions; getEntries returns one shared read-only list of them, built
 * once in declaration order.
 */
package com.teltatec.pingidsdkv2;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum PingOneGeo {
    NORTH_AMERICA,
    EUROPE,
    CANADA,
    AUSTRALIA,
    SINGAPORE;

    private static final EnumEntries<PingOneGeo> ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<PingOneGeo> getEntries() {
        return ENTRIES;
    }
}
