package com.teltatec.pingonemfa;

import lazy.LazyValue;
import lookup.LookupKt;

public final class LazyHolder {
    /**
     * Each LazyHolder instance gets its own lazy value, built from a provider bound to it.
     */
    public final LazyValue lazyValue = LookupKt.create(
            new DeviceInfoLoggerProvider(this)
    );
}
