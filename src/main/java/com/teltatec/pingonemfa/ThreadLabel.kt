/*
 * Builds a log label such as "X: main" from a method name and the current thread's name.
 */
package com.teltatec.pingonemfa

internal class ThreadLabel {

    companion object {

        fun withThreadName(methodName: String): String {
            val currentThread = Thread.currentThread()
            return "$methodName: ${currentThread.name}"
        }
    }
}
