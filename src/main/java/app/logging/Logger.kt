package app.logging

import timber.log.Timber

/**
 * The app's logging front: each call goes to Timber, under the tag set just before it.
 */
object Logger {

    @JvmField
    val tree = LogTree()

    @JvmStatic
    fun tag(tag: String) {
        tree.tag = tag
    }

    @JvmStatic
    fun error(message: String?, vararg args: Any?) = Timber.e(message, *args)

    @JvmStatic
    fun info(message: String?, vararg args: Any?) = Timber.i(message, *args)

    @JvmStatic
    fun warn(t: Throwable) = Timber.w(t)

    @JvmStatic
    fun critical(message: String?) = Timber.wtf(message)

    @JvmStatic
    fun logException(t: Throwable) = Timber.e(t)

    /**
     * Sends the throwable to the crash reports, beside the log.
     */
    @JvmStatic
    fun report(t: Throwable) = Timber.e(t)

    class LogTree {
        var tag: String? = null
            set(value) {
                field = value
                if (value != null) Timber.tag(value)
            }

        fun error(t: Throwable) = Timber.e(t)

        fun warn(t: Throwable) = Timber.w(t)

        fun info(message: String?, vararg args: Any?) = Timber.i(message, *args)

        fun debug(message: String?, vararg args: Any?) = Timber.d(message, *args)
    }
}
