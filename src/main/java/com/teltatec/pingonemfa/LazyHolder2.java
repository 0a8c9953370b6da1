package com.teltatec.pingonemfa;

/**
 * The lazy value is built from a LazyLoggerInitializer bound to this holder.
 */
public final class LazyHolder2
{
    public final l9.e_2 lazy = r4.b_2.h(new LazyLoggerInitializer(this));
}
