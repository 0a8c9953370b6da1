package com.teltatec.pingonemfa;

import kotlin.Lazy;
import kotlin.LazyKt;

import org.slf4j.Logger;

public final class LazyHolder {
    /**
     * Each LazyHolder instance gets its own lazy value, built from a provider bound to it.
     */
    public final Lazy<Logger> lazyValue = LazyKt.lazy(
            new DeviceInfoLoggerProvider(this)
    );

    public Lazy<Logger> getLazyValue() {
        return lazyValue;
    }
}
