package com.teltatec.pingonemfa;

import kotlin.Lazy;
import kotlin.LazyKt;

import org.slf4j.Logger;

public final class DeviceInfoLoggerHolder {
    /**
     * Each holder gets its own lazy value, built from a provider bound to it.
     */
    public final Lazy<Logger> lazyValue = LazyKt.lazy(
            new DeviceInfoLoggerProvider(this)
    );

    public Lazy<Logger> getLazyValue() {
        return lazyValue;
    }
}
