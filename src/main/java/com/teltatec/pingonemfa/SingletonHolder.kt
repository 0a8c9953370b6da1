package com.teltatec.pingonemfa

import android.content.Context

/**
 * Holds the one instance that creator makes from the first caller's context.
 */
open class SingletonHolder<T>(private val creator: (Context) -> T) {
    @Volatile
    private var instance: T? = null

    fun getInstance(context: Context): T =
        instance ?: synchronized(this) {
            instance ?: creator(context).also { instance = it }
        }
}
