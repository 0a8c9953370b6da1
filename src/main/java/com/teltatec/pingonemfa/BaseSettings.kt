package com.teltatec.pingonemfa

import android.content.Context

/**
 * A SingletonHolder for settings-scoped services.
 */
open class BaseSettings<T>(creator: (Context) -> T) : SingletonHolder<T>(creator)
