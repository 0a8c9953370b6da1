package com.teltatec.pingonemfa

import android.content.Context

/**
 * Creates a [PlayIntegrityHelper] for the given context.
 */
internal object PlayIntegrityHelperConstructor : Function1<Context, PlayIntegrityHelper> {

    /**
     * Builds a new helper on every call; no instance is cached.
     */
    override fun invoke(context: Context): PlayIntegrityHelper = PlayIntegrityHelper(context)
}
