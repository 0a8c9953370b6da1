package com.teltatec.pingonemfa;

/**
 * The lazy value is built from a LazyLoggerInitializer bound to this holder.
 */
public final class LazyHolder2
{
    public final kotlin.Lazy lazy = kotlin.LazyKt.lazy(new LazyLoggerInitializer(this));
}
