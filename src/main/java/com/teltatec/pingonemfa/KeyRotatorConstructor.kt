/*
 * Function object that builds a new KeyRotationManager for the given context on each call.
 */
package com.teltatec.pingonemfa

import android.content.Context

internal object KeyRotatorConstructor: (Context) -> KeyRotationManager {
    override fun invoke(ctx: Context): KeyRotationManager {
        return KeyRotationManager(ctx);
    }
}
