package com.teltatec.pingidsdkv2;

import com.google.android.gms.internal.measurement.x6_2;

public enum PingOneGeo {
    NORTH_AMERICA,
    EUROPE,
    CANADA,
    AUSTRALIA,
    SINGAPORE;

    /**
     * Built once from values(). getEntries returns this same instance on every call.
     */
    private static final s9.a_2<PingOneGeo> ENTRIES = x6_2.c(values());

    public static s9.a_2<PingOneGeo> getEntries() {
        return ENTRIES;
    }
}
