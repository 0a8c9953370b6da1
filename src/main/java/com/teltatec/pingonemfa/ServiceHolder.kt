/*
 * Exposes a logger created lazily on first use through LazyLoggerProvider.
 */
package com.teltatec.pingonemfa

import android.content.Context
import org.slf4j.Logger

internal class ServiceHolder(context: Context) {
    val logger: Logger by lazy(LazyLoggerProvider(this))
}
