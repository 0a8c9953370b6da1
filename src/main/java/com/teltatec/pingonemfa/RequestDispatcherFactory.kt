/*
 * Function object that builds a new RequestDispatcher for a given context, with instance exposed
 * as a static Java field.
 */
package com.teltatec.pingonemfa

import android.content.Context

internal class RequestDispatcherFactory : (Context) -> RequestDispatcher {
    override fun invoke(context: Context): RequestDispatcher {
        return RequestDispatcher(context)
    }

    companion object {
        @JvmField
        val instance = RequestDispatcherFactory()
    }
}
