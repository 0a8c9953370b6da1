package app.analytics

/**
 * One analytics event: a name and its parameters.
 */
class AnalyticsEvent(val name: String, val params: Map<String, String>) {

    constructor(name: String) : this(name, emptyMap())

    /**
     * [kind] tells what the [values] describe; they are kept in order as value0, value1, ...
     */
    constructor(name: String, kind: Int, vararg values: String) : this(
        name,
        mapOf("kind" to kind.toString()) + values.withIndex().associate { "value${it.index}" to it.value }
    )

    override fun toString(): String = "$name $params"
}
