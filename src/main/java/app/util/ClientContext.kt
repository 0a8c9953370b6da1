package app.util

/**
 * The client context a push carries as JSON, read with Gson: [type] is its type ("AUTHENTICATION"
 * for a step-up request) and [message] the line of text the notification shows with it.
 */
class ClientContext(private val type: String?, private val message: String?) {
    fun message(): String? = message

    fun type(): String? = type
}
