/*
 * Defers creating its value until first access, through a synchronized Kotlin lazy.
 */
package com.teltatec.pingonemfa;

public final class LazyLoggerHolder
{
    public final kotlin.Lazy lazy = kotlin.LazyKt.lazy(new LazyLoggerInitializer(this));
}
