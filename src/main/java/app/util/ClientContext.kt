package app.util

/**
 * The client context a push carries as JSON, read with Gson: [b] is its type ("AUTHENTICATION" for
 * a step-up request) and [a] the line of text the notification shows with it.
 */
class ClientContext(private val type: String?, private val message: String?) {
    fun a(): String? = message

    fun b(): String? = type
}
